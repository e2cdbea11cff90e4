/*
 * Account settings screen showing the username, nickname and avatar of the user held by
 * LoginManager. Tapping the nickname row opens an input dialog; OK with non-empty text runs
 * ChangeNameTask, which calls LoginManager.modifyName in the background. Tapping the avatar row
 * attaches a ClippedImagePicker, whose onImageCliped callback starts ChangeAvatarTask for
 * LoginManager.modifyAvatar. On success each task broadcasts the ModifyUserInfo action and updates
 * the screen; on failure it only toasts.
 */
package com.dc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.android.cache.ImageCache;
import com.dc.android.util.Utils;
import com.dc.dcwidget.ClippedImagePicker;
import com.dc.mode.LoginManager;
import com.dc.mode.MyMessageModel;
import com.dc.ui.GCAsyncTask;
import com.dc.ui.OkCancelDialog;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.R;

import java.io.File;
import java.util.ArrayList;

public class My_message_modify extends BaseActivity implements ClippedImagePicker.OnImageObtainedListener ,View.OnClickListener{
    private RelativeLayout nicknameRow,avatarRow;
    private TextView userNameText;
    private TextView nicknameText;
    /**
     * Kept as a field because the OK listener reads the text from it later. Each changeName call
     * replaces it with a new dialog.
     */
    private OkCancelDialog dlg;
    private String newname;
    private ImageView avatarImage;
    private ArrayList<MyMessageModel> list;

    private void changeName() {
        // dialog type 1: with an input field
        dlg = new OkCancelDialog(My_message_modify.this, 1);
        dlg.setTitle("修改昵称");
        dlg.setMessage("与雅兔单车业务冲突的名字，雅兔将可能收回");
        dlg.setEdt();
        dlg.show();

        dlg.setOnOKClickedListener(mChangeNameListener);
    }

    /**
     * One listener serves every dialog and always reads from whichever dialog dlg holds at the
     * moment.
     */
    private OkCancelDialog.OnOKClickedListener mChangeNameListener = new OkCancelDialog.OnOKClickedListener() {
        @Override
        public void onOKClicked() {
            // Empty input closes nothing and starts no task; the name is simply ignored.
            if (!Utils.isEmpty(dlg.getEdt())) {
                newname=dlg.getEdt();
                new ChangeNameTask(newname).execute();
            }
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify);
        setPageBackButtonEvent(null);
        setPageTitle("账号设置");
        list=new ArrayList<MyMessageModel>();
        init();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.relay3:
                ClippedImagePicker clippedImagePicker=new ClippedImagePicker();
                clippedImagePicker.setListener(this);
                // The picker runs in the support fragment manager and reports the cropped image
                // through onImageCliped, since this activity was set as its listener.
                clippedImagePicker.startAttach(this.getSupportFragmentManager());
                break;
            case R.id.relay2:
                changeName();
                break;

        }
    }

    @Override
    protected void init() {
        super.init();
        avatarRow=$(R.id.relay3);
        nicknameRow=$(R.id.relay2);
        nicknameRow.setOnClickListener(this);
        avatarRow.setOnClickListener(this);
        avatarImage=$(R.id.img3);
        userNameText=$(R.id.txt1);
        nicknameText=$(R.id.txt2);
        userNameText.setText(LoginManager.getUser().getUser_name());
        nicknameText.setText(LoginManager.getUser().getOther_name());
        // bk_head is shown as the placeholder until the image at the stored URL is loaded.
        ImageCache.displayImage(LoginManager.getUser().getIconUrl(),avatarImage,R.drawable.bk_head);
    }

    @Override
    public void onImageCliped(Bitmap b, File f) {
        // Receives both the cropped bitmap and its file; the task uploads the file and shows the
        // bitmap.
        new ChangeAvatarTask(b, f).execute();
    }

    private class ChangeAvatarTask extends GCAsyncTask<Void, Void, Boolean> {
        Bitmap bitmap;
        File file;
        public ChangeAvatarTask(Bitmap bm, File f) {
            super(My_message_modify.this, My_message_modify.this);
            this.bitmap = bm;
            this. file = f;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread; the returned Boolean decides which toast appears.
            return LoginManager.modifyAvatar(file, bitmap);
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result) {
                // Two broadcasts go out: ModifyUserInfo, which the name change also sends, and
                // setavaur, sent only for the avatar.
                My_message_modify.this.sendBroadcast(new Intent("com.dc.yatudc.action.ModifyUserInfo"));
                toastMessage("头像修改成功");
                sendBroadcast(new Intent("com.dc.yatudc.action.setavaur"));
                // The new avatar is shown from the local bitmap instead of being reloaded from a
                // URL.
                avatarImage.setImageBitmap(bitmap);

            }
            else {
                toastMessage("头像修改失败");
            }
        }
    }

    private class ChangeNameTask extends GCAsyncTask<Void, Void, Boolean> {

        String name;

        public ChangeNameTask(String name) {
            super(My_message_modify.this, My_message_modify.this);

            this.name = name;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on the background thread with the name captured when the task was built.
            return LoginManager.modifyName(name);

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if(result) {
                My_message_modify.this.sendBroadcast(new Intent("com.dc.yatudc.action.ModifyUserInfo"));
                toastMessage("昵称修改成功");
                // Updates the cached user so later reads of the nickname return the new value.
                LoginManager.getUser().setOther_name(name);
                nicknameText.setText(newname);

            }
            else {
                toastMessage("昵称修改失败");
            }
        }

    }
}
