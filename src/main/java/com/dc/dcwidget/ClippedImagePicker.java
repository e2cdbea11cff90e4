/*
 * Lets the user take a photo or pick one from the gallery, crops it to a 200x200 square and hands
 * the result to a listener. startAttach adds the fragment without a view, and attaching it opens a
 * bottom choice dialog whose buttons launch the camera or the gallery. onActivityResult chains
 * each source's result into a crop request. The crop result delivers the bitmap plus the file held
 * in the static clipfile, and then the fragment removes itself. The listener must be set before
 * the crop finishes, or the result is dropped.
 */
package com.dc.dcwidget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.dc.android.widget.FileUtils;
import com.dc.fragment.BaseFragment;
import com.dc.yatudc.R;

import java.io.File;

/**
 * 
 * 通过拍照或从本地相册获取一张图片进行剪切，剪切完后结果通过监听器传出
 */
public class ClippedImagePicker extends BaseFragment {
    public interface OnImageObtainedListener {
        void onImageCliped(Bitmap image, File file);
    }

    private static final int IMAGE_SIZE = 200;
    private OnImageObtainedListener mObtainListener;

    /**
     * Shared by all instances and overwritten by each getImageClipIntent call with the file the
     * crop output goes to; it is passed to the listener with the bitmap.
     */
    private static File clipfile;

    private static final int AVATAR_EVENT_TAKE_PHOTO = 32001;
    /**
     * Request codes count up from 32001, so albums is 32002 and crop is 32003, and
     * onActivityResult switches on them.
     */
    private static final int AVATAR_EVENT_FROM_ALBUMS = AVATAR_EVENT_TAKE_PHOTO + 1;
    private static final int AVATAR_EVENT_CLIP_PHOTO = AVATAR_EVENT_FROM_ALBUMS + 1;
    /**
     * Camera target file, deleted when any request returns a result other than OK.
     */
    private File mImage;
    private Uri mOutPutFileUri;

    public final static String TAG = ClippedImagePicker.class.getName();

    /**
     * Requests a 1:1 crop frame at the given output size. It asks for the bitmap in the result
     * extras and also for a copy written to a new timestamp-named jpg, in a folder on external
     * storage that is created if absent.
     */
    public static Intent getImageClipIntent(Uri fileUri, int pixel_x, int pixel_y) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fileUri, "image/*");

        String rootPath = Environment.getExternalStorageDirectory().toString() + "/yatu1";
        File pathDir = new File(rootPath);
        if ( !pathDir.exists())
            pathDir.mkdirs();
        File clipFile = new File(pathDir, System.currentTimeMillis() + ".jpg");
        Uri clipUri = Uri.fromFile(clipFile);
        clipfile = clipFile;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, clipUri);

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 这两项为裁剪框的比例.
        intent.putExtra("aspectY", 1);// 这两项为裁剪框的比例.
        intent.putExtra("outputX", pixel_x); // 返回数据的时候的X像素大小
        intent.putExtra("outputY", pixel_y); // 返回数据的时候的Y像素大小
        intent.putExtra("return-data", true);
        return intent;
    }

    public void startAttach(FragmentManager fragmentManager) {
        // Adding by tag with no container attaches the fragment headless, and onAttach then opens
        // the dialog.
        fragmentManager.beginTransaction().add(this, TAG).commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        startGetAvatar();
    }

    private void startGetAvatar() {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnTakePhoto) {
                    mImage = FileUtils.createImageFile();
                    try {
                        // An existing file is reused. When the file can neither be found nor
                        // created, or creating it throws, the camera is not started.
                        if (!mImage.exists() && !mImage.createNewFile()) {
                            requestSomePermission();
                            return;
                        }
                    } catch (Exception e) {
                        requestSomePermission();
                        return;
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image into mImage, so for this request the result
                    // intent's data is never read.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImage));
                    try {
                        startActivityForResult(intent, AVATAR_EVENT_TAKE_PHOTO);
                    } catch (Exception e) {
                        requestSomePermission();
                    }
                } else if (v.getId() == R.id.btnSelFromAlbums) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(intent, AVATAR_EVENT_FROM_ALBUMS);
                } else {
                    // 取消按下来后，才移除改dialog
                    getFragmentManager().beginTransaction().remove(ClippedImagePicker.this).commit();
                }
            }
        };

        BottomDialogBuilder builder = new BottomDialogBuilder(getActivity());
        builder.setLayoutId(R.layout.hs_wgt_choice_picture)
                .setOnClickListener(R.id.btnTakePhoto, click)
                .setOnClickListener(R.id.btnSelFromAlbums, click)
                .setOnClickListener(R.id.btnCancel, click).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result at any step removes the camera file and ends the chain.
        if (resultCode != Activity.RESULT_OK) {
            if (mImage != null) {
                mImage.delete();
                mImage = null;
            }
            return;
        }

        switch (requestCode) {
            case AVATAR_EVENT_TAKE_PHOTO:// 照相获取
                // The camera case crops the file written above, while the album case crops the Uri
                // the gallery returned.
                startActivityForResult(getImageClipIntent(Uri.fromFile(mImage), IMAGE_SIZE, IMAGE_SIZE),
                        AVATAR_EVENT_CLIP_PHOTO);
                break;
            case AVATAR_EVENT_FROM_ALBUMS:// 相册获取
                startActivityForResult(getImageClipIntent(data.getData(), IMAGE_SIZE, IMAGE_SIZE),
                        AVATAR_EVENT_CLIP_PHOTO);
                break;

            case AVATAR_EVENT_CLIP_PHOTO:
                try {
                    // Reads the bitmap from the "data" extra requested by return-data. A missing
                    // bitmap or any exception shows a toast instead of calling the listener.
                    Bitmap bmp = data.getParcelableExtra("data");
                    if (bmp != null) {
                        if (mObtainListener != null) {
                            mObtainListener.onImageCliped(bmp, clipfile);
                        }
                    } else {
                        toastMessage("获取图片失败");
                    }
                } catch (Exception e) {
                    toastMessage("裁剪图片失败");
                }
                // Runs on success and on failure alike, which ends the fragment's life after the
                // crop step.
                getFragmentManager().beginTransaction().remove(ClippedImagePicker.this).commit();
                break;
        }
    }

    /**
     * 获取调用系统相册选择的图片在手机中的地址
     */
    public static String getPickPhotoPath(Activity context, Intent intent) {
        String photoPath = "";
        Uri uri = intent.getData();
        // A file Uri yields its path by stripping the scheme prefix. Other Uris are resolved
        // through the media store DATA column of the first row. The result is an empty string when
        // the Uri is null or the query finds no row.
        if (uri != null && uri.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0) {
            photoPath = uri.toString().replace("file://", "");
        } else if (uri != null) {
            String[] proj = {
                MediaStore.Images.Media.DATA
            };
            Cursor cursor = context.managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                photoPath = cursor.getString(column_index);
            }
        }
        return photoPath;
    }

    public void setListener(OnImageObtainedListener listener) {
        mObtainListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Has been destroy!");
    }

    /**
     * Applies the skin helpers to the choice layout's root and to its three buttons, looked up by
     * id.
     */
    public void changeSkin() {
        setNewBackgroudColor(findViewById(R.id.choice_picture));
        setNewStyles(findViewById(R.id.btnTakePhoto));
        setNewStyles(findViewById(R.id.btnSelFromAlbums));
        setNewStyles(findViewById(R.id.btnCancel));
    }
}
