/*
 * Shows the user's saved pictures four at a time, with previous and next buttons to page through
 * them and a tap on a thumbnail opening that picture. Once the view is built, a background task
 * fills imagePaths from AppUtils.listSavedPictures and works out pageCount, then loads page
 * currentPage into the four thumbnail slots, each with its own progress bar. The page buttons move
 * currentPage through goToPage, which reloads the slots. Each slot's view tag holds the path it
 * shows, and an empty tag marks an empty slot. A tapped slot is turned into an absolute list
 * position and passed to the hosting AlbumActivity.
 */
package com.norsalix.bike.bullet.photo.frame.editor.album;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.progressview.ProgressDialog2;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.welralio.tattoodesigns.AlbumActivity;

import java.util.ArrayList;

public class AlbumImageListFragment extends Fragment {

    private String TAG = AlbumImageListFragment.class.getSimpleName();
    private AppUpdateDialog messenger = new AppUpdateDialog();
    private ImageView thumbnail1;
    private ImageView thumbnail2;
    private ImageView thumbnail3;
    private ImageView thumbnail4;
    private FrameLayout prevButton;
    private FrameLayout nextButton;
    private ImageLoader imageLoader;
    private TextView noMediaText;
    /**
     * Filled on the background thread in ImageListLoadTask and read on the UI thread after it
     * finishes; cleared in onCreateView so a recreated view does not add the same paths twice.
     */
    private ArrayList<String> imagePaths;
    private ProgressDialog2 progressView;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;
    private ProgressBar progressBar4;
    private TextView pageNumberText;

    /**
     * Fixed at 4 because the layout has exactly four thumbnail slots, and every page offset below
     * is a multiple of it.
     */
    private int itemsPerPage;
    /**
     * Zero-based page index; it is shown to the user as currentPage + 1.
     */
    private int currentPage;
    /**
     * Number of pages, rounded up, so a partly filled last page counts; 0 when there are no
     * pictures.
     */
    private int pageCount;

    public AlbumImageListFragment() {
        this.imagePaths = new ArrayList<>();
        this.itemsPerPage = 4;
        this.currentPage = 0;
        this.pageCount = 0;
    }

    /**
     * The tag check skips slots that resetThumbnails cleared and that the current page did not
     * fill. Position is page offset plus slot index: on the third page (currentPage 2) a tap on
     * thumbnail3 gives 2 * 4 + 2 = 10.
     */
    private OnClickListener thumbClickListener = new OnClickListener() {
        public void onClick(final View v) {
            String tag = (String) v.getTag();

            if (tag == null || tag.length() == 0) {
                Logger.debug(TAG, "No photo");
            } else {
                int position = 0;

                if (v == thumbnail4) {
                    position = (currentPage * itemsPerPage) + 3;
                } else if (v == thumbnail3) {
                    position = (currentPage * itemsPerPage) + 2;
                } else if (v == thumbnail2) {
                    position = (currentPage * itemsPerPage) + 1;
                } else if (v == thumbnail1) {
                    position = (currentPage * itemsPerPage) + 0;
                }

                openPhoto(position);
            }
        }
    };
    /**
     * Next only moves while currentPage is below the last index (pageCount - 1), and previous only
     * while currentPage is above 0, so goToPage normally never steps outside 0..pageCount-1.
     */
    private OnClickListener pageClickListener = new OnClickListener() {
        public void onClick(final View v) {

            //move only if there are images
            if (imagePaths.size() != 0) {
                if (v == nextButton) {
                    //move only if not on last page
                    if (currentPage < (pageCount - 1)) {
                        goToPage(+1);
                    }
                } else if (v == prevButton) {
                    //move only if not on first page
                    if (currentPage != 0) {
                        goToPage(-1);
                    }
                }
            }
        }
    };

    /**
     * Blanks all four slots before a page change or teardown. Clearing the tag makes a tap on the
     * slot do nothing. Cancelling the pending display task stops a slow load from the previous
     * page painting into the slot after it has been reused. Any exception is logged, so a call
     * made before the views exist does not crash.
     */
    private void resetThumbnails() {
        try {
            thumbnail1.invalidate();
            thumbnail1.setImageResource(R.drawable.transperent_full);
            thumbnail1.setTag(null);
            imageLoader.cancelDisplayTask(thumbnail1);

            thumbnail2.invalidate();
            thumbnail2.setImageResource(R.drawable.transperent_full);
            thumbnail2.setTag(null);
            imageLoader.cancelDisplayTask(thumbnail2);

            thumbnail3.invalidate();
            thumbnail3.setImageResource(R.drawable.transperent_full);
            thumbnail3.setTag(null);
            imageLoader.cancelDisplayTask(thumbnail3);

            thumbnail4.invalidate();
            thumbnail4.setImageResource(R.drawable.transperent_full);
            thumbnail4.setTag(null);
            imageLoader.cancelDisplayTask(thumbnail4);

            setProgressBar1Visible(false);
            setProgressBar2Visible(false);
            setProgressBar3Visible(false);
            setProgressBar4Visible(false);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Always resets first, then fills only the slots that have a picture. On a short last page the
     * remaining slots stay blank and untagged.
     */
    private void loadPageImages() {
        resetThumbnails();
        if (imagePaths.size() > 0) {
            pageNumberText.setText(String.valueOf(currentPage + 1));

            // Example: with 6 pictures and currentPage 1, startPos is 4, so slots 1 and 2 get
            // indices 4 and 5, and slots 3 and 4 stay empty.
            final int startPos = currentPage * itemsPerPage;

            //load page thumbnails
            if (imagePaths.size() > startPos) {
                // The tag is set before loading starts, so the slot can be tapped even while its
                // image is still loading.
                thumbnail1.setTag(imagePaths.get(startPos));

                imageLoader.displayImage("file:///" + imagePaths.get(startPos), thumbnail1, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar1Visible(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar1Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar1Visible(false);
                        // A failed load is retried once without a listener. The progress bar
                        // therefore stays hidden, and a second failure does not start another
                        // retry.
                        imageLoader.displayImage("file:///" + imagePaths.get(startPos), thumbnail1);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar1Visible(false);
                    }
                });
            }
            // Slots 2 to 4 repeat slot 1's pattern at offsets 1, 2 and 3, each guarded by a size
            // check so a short last page does not index past the list.
            if (imagePaths.size() > (startPos + 1)) {
                thumbnail2.setTag(imagePaths.get(startPos + 1));

                imageLoader.displayImage("file:///" + imagePaths.get(startPos + 1), thumbnail2, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar2Visible(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar2Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar2Visible(false);
                        imageLoader.displayImage("file:///" + imagePaths.get(startPos + 1), thumbnail2);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar2Visible(false);
                    }
                });
            }
            if (imagePaths.size() > (startPos + 2)) {
                thumbnail3.setTag(imagePaths.get(startPos + 2));

                imageLoader.displayImage("file:///" + imagePaths.get(startPos + 2), thumbnail3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar3Visible(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar3Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar3Visible(false);
                        imageLoader.displayImage("file:///" + imagePaths.get(startPos + 2), thumbnail3);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar3Visible(false);
                    }
                });
            }
            if (imagePaths.size() > (startPos + 3)) {
                thumbnail4.setTag(imagePaths.get(startPos + 3));

                imageLoader.displayImage("file:///" + imagePaths.get(startPos + 3), thumbnail4, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar4Visible(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar4Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar4Visible(false);
                        imageLoader.displayImage("file:///" + imagePaths.get(startPos + 3), thumbnail4);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar4Visible(false);
                    }
                });
            }
        } else {
            // Reached when the list is empty, for example after goToPage(0) with no pictures.
            messenger.showToast(getActivity(), getString(R.string.msg_no_images_found));
            return;
        }
    }

    /**
     * Takes the loader's shared singleton. An exception is only logged, which leaves imageLoader
     * null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Cancels pending thumbnail loads so no callback touches this fragment's views after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        resetThumbnails();
        super.onDestroy();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden bar takes no layout space. Bars 2 to 4 below work
     * the same way for their own slots.
     */
    private void setProgressBar1Visible(boolean visible) {
        if (visible) {
            progressBar1.setVisibility(View.VISIBLE);
            return;
        }
        progressBar1.setVisibility(View.GONE);
    }

    private void setProgressBar2Visible(boolean visible) {
        if (visible) {
            progressBar2.setVisibility(View.VISIBLE);
            return;
        }
        progressBar2.setVisibility(View.GONE);
    }

    private void setProgressBar3Visible(boolean visible) {
        if (visible) {
            progressBar3.setVisibility(View.VISIBLE);
            return;
        }
        progressBar3.setVisibility(View.GONE);
    }

    private void setProgressBar4Visible(boolean visible) {
        if (visible) {
            progressBar4.setVisibility(View.VISIBLE);
            return;
        }
        progressBar4.setVisibility(View.GONE);
    }

    /**
     * Creates the dialog lazily on first use and reuses it for later calls. Hiding the dialog
     * before it was ever created does nothing.
     */
    private void setLoading(boolean isLoading) {
        try {
            if (isLoading) {
                if (progressView == null) {
                    progressView = new ProgressDialog2(getActivity());
                }
                progressView.run();
            } else if (progressView != null) {
                progressView.dismissDialog();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * addedNumber +1 or -1 steps one page, and 0 jumps to the first page; any other value leaves
     * currentPage unchanged. startPos here is really the end of the page, (currentPage + 1) *
     * itemsPerPage. Example: with 6 pictures and pageCount 2, pressing next from page 0 gives
     * currentPage 1 and startPos 8. Since 8 > 6, the pageCount check decides, and because 1 < 2
     * the page loads.
     */
    private void goToPage(int addedNumber) {
        try {
            if (addedNumber == 1) {
                currentPage++;
            } else if (addedNumber == -1) {
                currentPage--;
            } else if (addedNumber == 0) {
                currentPage = 0;
            }

            int startPos = (currentPage * itemsPerPage) + itemsPerPage;

            Logger.debug(TAG, "current page is " + currentPage);
            Logger.debug(TAG, "current startPos is " + startPos);

            // the list fills this page completely
            if (imagePaths.size() >= startPos) {
                loadPageImages();
            } else {

                //the page is still within the page count
                if (currentPage < this.pageCount) {
                    loadPageImages();
                } else {
                    // The step is undone so currentPage returns to the last page that had pictures
                    // before the toast is shown.
                    if (addedNumber == 1) {
                        currentPage--;
                    } else if (addedNumber == -1) {
                        currentPage++;
                    } else if (addedNumber == 0) {
                        currentPage = 0;
                    }
                    messenger.showToast(getActivity(), getString(R.string.msg_no_images_found));
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Only works when the host is AlbumActivity; under any other host a tap is ignored. Exceptions
     * from the host are only logged.
     */
    private void openPhoto(int i) {
        try {
            if (getActivity() instanceof AlbumActivity) {
                AlbumActivity activity = (AlbumActivity) getActivity();
                if (activity != null) {
                    activity.openPhotoPage(i);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The order matters: the image loader is obtained before any thumbnail can load, and all views
     * are looked up before the task can call loadPageImages on them. Progress bars start hidden
     * and are shown only by the load listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_image_list, container, false);
        initImageLoader();
        pageNumberText = view.findViewById(R.id.txt_page);
        pageNumberText.setVisibility(View.INVISIBLE);
        noMediaText = view.findViewById(R.id.imgNoMedia);
        noMediaText.setText(R.string.no_download);
        noMediaText.setVisibility(View.GONE);
        nextButton = view.findViewById(R.id.frm_next);
        nextButton.setOnClickListener(pageClickListener);
        prevButton = view.findViewById(R.id.frm_previous);
        prevButton.setOnClickListener(pageClickListener);
        thumbnail1 = view.findViewById(R.id.image01);
        thumbnail1.setOnClickListener(thumbClickListener);
        thumbnail2 = view.findViewById(R.id.image02);
        thumbnail2.setOnClickListener(thumbClickListener);
        thumbnail3 = view.findViewById(R.id.image03);
        thumbnail3.setOnClickListener(thumbClickListener);
        thumbnail4 = view.findViewById(R.id.image04);
        thumbnail4.setOnClickListener(thumbClickListener);
        progressBar1 = view.findViewById(R.id.progressBar01);
        progressBar1.setVisibility(View.GONE);
        progressBar2 = view.findViewById(R.id.progressBar02);
        progressBar2.setVisibility(View.GONE);
        progressBar3 = view.findViewById(R.id.progressBar03);
        progressBar3.setVisibility(View.GONE);
        progressBar4 = view.findViewById(R.id.progressBar04);
        progressBar4.setVisibility(View.GONE);
        try {
            // The list field lives on when the view is destroyed and rebuilt, so it is emptied
            // before the task adds the saved pictures again.
            imagePaths.clear();
            new ImageListLoadTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof AlbumActivity) {
            AlbumActivity activity = (AlbumActivity) getActivity();
            if (activity != null) {
                activity.setShareMenuHidden(true);
            }
        }
    }

    public static String getFragmentName() {
        return "AlbumImageListFragment";
    }

    /**
     * An inner, non-static task, so it holds a reference to the fragment and writes straight into
     * its fields; the lint warning about this is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageListLoadTask extends AsyncTask<Void, Void, Void> {
        private ImageListLoadTask() {
        }

        /**
         * Runs on the UI thread before the background work, so the loading dialog is visible while
         * files are listed.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        /**
         * Runs on a worker thread. pageCount is rounded up: 9 pictures give 9 / 4 = 2, plus 1 for
         * the remainder, so 3 pages; 8 give exactly 2, and 0 give 0. An exception is logged, and
         * whatever was added before it is kept.
         */
        protected Void doInBackground(Void... params) {
            try {
                imagePaths.addAll(AppUtils.listSavedPictures(getActivity()));

                pageCount = imagePaths.size() / itemsPerPage;

                if ((imagePaths.size() % itemsPerPage) != 0) {
                    pageCount++;
                }

                Logger.debug(TAG, "albumImageDatas total_page:" + pageCount);
                Logger.debug(TAG, "albumImageDatas size:" + imagePaths.size());
            } catch (Exception e) {
                Logger.error(e);
            }
            return null;
        }

        /**
         * Back on the UI thread: closes the dialog, then either shows the current page, which is 0
         * on first load, or shows the no-media text when nothing was found.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setLoading(false);
            if (imagePaths.size() > 0) {
                if (noMediaText.getVisibility() == View.VISIBLE) {
                    noMediaText.setVisibility(View.GONE);
                }
                loadPageImages();
            } else if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            }
        }
    }
}
