/*
 * Hosts the whiteboard screen as the view half of a presenter pair. onCreateView reads login
 * values from the host activity's intent, creates the presenter with this fragment as its view,
 * wires the bottom bar callbacks and asks the presenter to set up the whiteboard config. The
 * presenter then reports back through the MainDisplayView methods, which update the bottom bar,
 * the drawing surface, the upload progress dialog and toasts, and finish the activity when joining
 * or creating a room fails. Uploads go from the bottom bar's select click through a permission
 * check, the system file chooser and onActivityResult, then a suffix filter, before reaching
 * presenter.uploadFile.
 */
package com.yuntongxun.wbss.main.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.wbss.R;
import com.yuntongxun.wbss.bottom.widget.BottomBarControllerView;
import com.yuntongxun.wbss.bottom.widget.DocumentAdapter;
import com.yuntongxun.wbss.main.callback.BottomDataCallBack;
import com.yuntongxun.wbss.main.callback.FileSelectClickCallBack;
import com.yuntongxun.wbss.main.callback.OnFileSelectClickListener;
import com.yuntongxun.wbss.main.callback.RoomIdCallBack;
import com.yuntongxun.wbss.main.presenter.MainDisplayPresenter;
import com.yuntongxun.wbss.main.presenter.MainDisplayPresenterImpl;
import com.yuntongxun.wbss.main.view.MainDisplayView;
import com.yuntongxun.wbss.tools.StringTool;
import com.yuntongxun.wbss.utils.FileUtil;
import com.yuntongxun.wbss.utils.WbssManagerUtil;
import com.yuntongxun.wbsssdk.ECWbss;
import com.yuntongxun.wbsssdk.document.ECWBSSDocument;
import com.yuntongxun.wbsssdk.view.WbssUIView;

import java.util.List;

/**
 * 白板演示的Fragment，实现了MainDisplayView接口。
 */
@SuppressLint("ValidFragment")
public class WbssDisplayFragment extends Fragment implements MainDisplayView, FileSelectClickCallBack, BottomDataCallBack {
    /**
     * Presenter回调接口
     */
    private MainDisplayPresenter presenter;
    /**
     * 打开系统文件管理
     */
    public static final int FILE_SELECT_SYSTEM = 1001;
    /**
     * Set in onCreateView. The callbacks that use it without a null check expect the view to exist
     * already.
     */
    private BottomBarControllerView bottomBarControllerView;
    /**
     * Stays null until initWbssShowConfig runs, so repaint and loadPngImage do nothing before
     * then.
     */
    private WbssUIView mView;
    private LinearLayout glsurfaceview;
    /**
     * Created once in onCreateView and reused for every upload. Only downloadProcessingShow shows
     * or dismisses it.
     */
    private ProgressDialog progress;
    private Button btn_undo, btn_redo;

    /**
     * Defaults to true, so destroying the fragment leaves the room. Calling makeDestroyQuit(false)
     * lets the host destroy it while staying in the room.
     */
    private boolean mDestroyQuit = true;


    public void makeDestroyQuit(boolean quit) {
        mDestroyQuit = quit;
    }

    /**
     * Null when the no-arg constructor is used, which is the one the platform calls when it
     * re-creates a fragment. In that case room ids are not passed up, and a successful create is
     * treated as a failure.
     */
    private RoomIdCallBack callBack;

    public WbssDisplayFragment(RoomIdCallBack callBack) {
        this.callBack = callBack;
    }

    public WbssDisplayFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wbss_display, container, false);
        // Missing extras come back as null and go to the presenter unchanged.
        String accid = getActivity().getIntent().getStringExtra("USERID");
        String appkey = getActivity().getIntent().getStringExtra("APPKEY");
        String appPsd = getActivity().getIntent().getStringExtra("APPPSD");
        String serverURL = getActivity().getIntent().getStringExtra("SERVERURL");
        // Must be created before anything below calls presenter.
        presenter = new MainDisplayPresenterImpl(this);
        bottomBarControllerView = (BottomBarControllerView) view.findViewById(R.id.bottombar);
        //设置回调
        bottomBarControllerView.setFileSelectCallBack(this);
        bottomBarControllerView.setBottomDataCallBack(this);
        //初始化bss配置
        presenter.initWbssConfig(accid, appkey, appPsd, serverURL);

        // The host's static listener, if one is set, is told success as soon as the config call
        // returns. The result of that setup is not checked here.
        if (WbssManagerUtil.onWbssConfigListener != null) {
            WbssManagerUtil.onWbssConfigListener.success();
        }
        // Needs a live activity, which onCreateView has, so the dialog exists before any upload
        // progress arrives.
        progress = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);

        btn_redo = (Button) view.findViewById(R.id.btn_redo);
        btn_redo.setOnClickListener(redoClickListener);

        btn_undo = (Button) view.findViewById(R.id.btn_undo);
        btn_undo.setOnClickListener(undoClickListener);

        return view;
    }

    /**
     * Field initialisers run at construction, before onCreateView. The presenter is only read when
     * a click happens, and by then it is set.
     */
    private View.OnClickListener redoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.redo();
        }
    };
    private View.OnClickListener undoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.undo();
        }
    };


    @Override
    public void showJoinRoomSuccess(int roomId) {
        // The id goes to the host only when a callback exists. The bottom bar reset and the toast
        // happen either way.
        if (callBack != null) {
            callBack.setJoinRoomId(roomId);
        }
        bottomBarControllerView.setDefaultValue();
        ToastUtil.showMessage(R.string.toast_joinroom_success);
    }

    @Override
    public void showJoinRoomFail(int errorCode) {
        // Guarded because the activity may already be gone. Otherwise it shows the error code's
        // description and closes the screen.
        if (getActivity() != null) {
            ToastUtil.showMessage(StringTool.getErrorCodeDes(getActivity(), errorCode));
            getActivity().finish();
        }
    }

    @Override
    public void showCreateRoomSuccess(int roomId, int pageIndex, int pageSum) {
        // With no callback the new room id would have nowhere to go, so this shows the
        // create-failed toast and finishes instead of continuing.
        if (callBack != null) {
            callBack.setCreateRoomId(roomId);
        } else {
            ToastUtil.showMessage(R.string.toast_createroom_fail);
            getActivity().finish();
            return;
        }
        // The bar is initialised first, then given the page position, then reset to its defaults.
        bottomBarControllerView.initView();
        bottomBarControllerView.onShowPageIndex(pageIndex, pageSum);
        bottomBarControllerView.setDefaultValue();
        ToastUtil.showMessage(R.string.toast_createroom_success);
    }

    @Override
    public void showCreateRoomFail(int errorCode) {
        if (getActivity() != null) {
            ToastUtil.showMessage(StringTool.getErrorCodeDes(getActivity(), errorCode));
            getActivity().finish();
        }
    }

    @Override
    public void initWbssShowConfig(int drawType) {
        // The drawing surface is rebuilt on each call: the container is cleared, a new WbssUIView
        // is made with the given drawType and added, and then the manager's scale size is set to
        // 4.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Found in the activity's layout, not in this fragment's own view.
            glsurfaceview = (LinearLayout) getActivity().findViewById(R.id.glsurfaceview);
            glsurfaceview.removeAllViews();
            mView = null;
            mView = new WbssUIView(getActivity(), drawType);
            if (glsurfaceview != null) {
                glsurfaceview.addView(mView);
            }
            ECWbss.getECWBSSManager().setScalSize(4f);
        }

    }

    @Override
    public void repaint() {
        if (mView != null) {
            mView.rePaint();
        }

    }

    @Override
    public void leaveRoom() {
        // Only closes the activity. Leaving the room is done through the presenter in other paths.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void goActivion(Class clas) {
        // A null class or a finishing activity means nothing is started.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (clas != null) {
                Intent intent = new Intent(getActivity(), clas);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void setOnFileSelectClickListener(OnFileSelectClickListener listener) {
        bottomBarControllerView.setOnFileSelectClickListener(listener);
    }

    @Override
    public void downloadProcessingShow(boolean isShow, long done, long sum) {
        // On the first show the dialog is configured as a horizontal bar from 0 to 100; later
        // calls only update the percentage. For example, done=512 and sum=2048 gives 512*100/2048
        // = 25. The multiply happens in long before the cast, and sum <= 0 skips the update, which
        // avoids dividing by zero.
        if (isShow) {
            if (!progress.isShowing()) {
                progress.setCanceledOnTouchOutside(true);
                progress.setMessage(StringTool.getStrRes(getActivity(), R.string.title_uploading_file));
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progress.setMax(100);
                progress.show();
            }
            if (sum > 0) {
                progress.setProgress((int) (done * 100 / sum));
            }
        } else {
            // Hiding dismisses the dialog whether or not it is showing.
            progress.dismiss();
        }
    }

    @Override
    public void upLoadDocSuccess() {
        ToastUtil.showMessage(R.string.toast_upload_success);
    }

    @Override
    public void upLoadDocFail(int errorCode) {
        // Only this one error code gets the unsupported-type message. Every other code shows the
        // generic upload failure.
        if (errorCode == 368224) {
            //文件类型不支持
            ToastUtil.showMessage(R.string.toast_type_unsupport);
        } else {
            ToastUtil.showMessage(R.string.toast_upload_fail);
        }
    }

    @Override
    public void convertDocSuccess(List<ECWBSSDocument> docList) {
        ToastUtil.showMessage(R.string.toast_convert_success);
        // The converted documents go into the bottom bar's adapter, which is then refreshed. If
        // the bar or its adapter is missing, only the toast is shown.
        if (bottomBarControllerView != null) {
            DocumentAdapter documentAdapter = bottomBarControllerView.getDocumentAdapter();
            if (documentAdapter != null) {
                documentAdapter.addAllList(docList);
                documentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void convertDocFail() {
        ToastUtil.showMessage("文档转换失败");
    }

    @Override
    public void flushPageIndexShow(int totalSum, int who) {
        // Both values go to the bottom bar in the order they arrive.
        bottomBarControllerView.onShowPageIndex(totalSum, who);
    }

    @Override
    public void kickOut() {
        // The presenter is asked to handle the kick first and then to exit the room, in that
        // order.
        ToastUtil.showMessage(R.string.toast_kitout);
        presenter.kickOutRoom();
        presenter.exitRoom();
    }

    @Override
    public void loadPngImage(ECWBSSDocument ecwbssDocument) {
        if (mView != null) {
            // Loads the image for the document's room, document id and current page into the
            // surface.
            mView.loadPageImageToWindow(ecwbssDocument.getRoomId(), ecwbssDocument.getDocumentId(), ecwbssDocument.getCurrentPage());
        }
    }

    /**
     * Hooks for the host activity: the back button exits the room, and minWinBack hands off to the
     * presenter's midWinCheck.
     */
    public void backBtnPressed() {
        presenter.exitRoom();
    }

    public void minWinBack() {
        presenter.midWinCheck();
    }

    //end MainDisplayView

    //start FileSelectClickCallBack
    @Override
    public void selectFileClick() {
        // If permission is missing, this call only requests it and does not open the chooser. The
        // user has to tap select again after granting.
        if (isGrantExternalRW(getActivity())) {
            showFileChooser();
        }
    }
    //end FileSelectClickCallBack

    public static boolean isGrantExternalRW(Activity activity) {
        // Below API 23 permissions are granted at install, so this returns true. From API 23 on
        // only WRITE is checked, but both READ and WRITE are requested, with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                activity.requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        1);

                return false;
            }
        }
        return true;

    }


    private void showFileChooser() {
        // Any MIME type is accepted. CATEGORY_OPENABLE limits the results to content that can be
        // opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult tagged with FILE_SELECT_SYSTEM.
            startActivityForResult(Intent.createChooser(intent, StringTool.getStrRes(getActivity(),R.string.title_select_file)), FILE_SELECT_SYSTEM);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this fragment's request code with RESULT_OK is handled, so a cancelled pick does
        // nothing. super is still called for every result.
        if (requestCode == FILE_SELECT_SYSTEM) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                String filePath = FileUtil.getPath(getActivity(), uri);

                //选择的文件格式不支持
                if (!isSuffix(filePath)) {
                    // The dialog has only an OK button with an empty handler. The return below
                    // skips the upload.
                    RXDialogMgr.showDialog(getActivity(), R.string.app_tip, R.string.ytx_upload_file_formats, R.string.app_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    return;
                }
                //上传文件
                presenter.uploadFile(filePath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public boolean isSuffix(String filePath) {
        // Lower-casing makes the check case-insensitive, so "Slides.PPTX" is accepted.
        filePath = BackwardSupportUtil.nullAsNil(filePath).toLowerCase();
        // Only the file name ending is checked, not the content. Images, slides, Word documents
        // and PDFs pass; anything else is rejected.
        return filePath.endsWith(".bmp") || filePath.endsWith(".png")
                || filePath.endsWith(".jpg") || filePath.endsWith(".jpeg")
                || filePath.endsWith(".ppt") || filePath.endsWith(".pptx")
                || filePath.endsWith(".doc") || filePath.endsWith(".docx")
                || filePath.endsWith(".pdf");
    }

    @Override
    public void onDestroy() {
        // Exits the room before the superclass teardown, unless makeDestroyQuit(false) was called.
        if (mDestroyQuit) {
            presenter.exitRoom();
        }
        super.onDestroy();
    }


    @Override
    public void bottomMenuHeightSet(int height) {
        // Lifts the redo button above the bottom menu by setting its bottom margin to 60dp plus
        // the menu height; for example, if dip2px(60) gives 120 and height is 200, the margin is
        // 320px. The cast requires the button's parent to be a RelativeLayout. The undo button is
        // not moved.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_redo.getLayoutParams();
        params.setMargins(0, DensityUtil.dip2px(10), DensityUtil.dip2px(10), DensityUtil.dip2px(60) + height);
        btn_redo.setLayoutParams(params);
    }
}
