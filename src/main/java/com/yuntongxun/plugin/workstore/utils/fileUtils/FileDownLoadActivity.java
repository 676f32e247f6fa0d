/*
 * Shows a document's name and type icon, downloads it from a URL passed in the intent on a worker
 * thread, and opens it with an external viewer. onCreate runs initView, which reads the extras,
 * before initData binds the views and click listeners. The download button runs downloadFile on a
 * new Thread. downloadFile streams the body into downloadFoloderName/fileName and reports through
 * handler with arg1 1 (done) or 2 (failed), and handler switches the buttons on the main thread.
 * The open button reads the same path, so fileName must stay fixed after initView.
 */
package com.yuntongxun.plugin.workstore.utils.fileUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.view.ProgressBarDeterminate;
import com.yuntongxun.plugin.workstore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileDownLoadActivity extends SuperPresenterActivity{

    private TextView fileNameTv;
    private ImageView fileIconIv;
    private Button downloadBtn;
    private Button openBtn;
    private ProgressBarDeterminate progressDeterminate;
    private TextView downloadRemindTips;
    private long downloadId;
    private String downloadUrl;
    /**
     * Sent as the Cookie request header so the download uses the caller's session.
     */
    private String cookie;
    private int imageResId;
    private String fileName;
    /**
     * Folder for saved files; download and open both build downloadFoloderName + "/" + fileName.
     */
    private String downloadFoloderName;
    /**
     * When true, initData starts with the open button shown instead of the download button and
     * progress.
     */
    private boolean hasDownload = false;

    /**
     * Wrapped so downloadFile runs off the main thread, since it does blocking network and file
     * I/O.
     */
    Runnable downloadRun = new Runnable(){
        @Override
        public void run() {
            downloadFile();
        }
    };
    /**
     * Runs getFileName, whose network call must likewise stay off the main thread.
     */
    Runnable getFileNameRun = new Runnable(){
        @Override
        public void run() {
            getFileName();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Must run before initData, which needs fileName for the label and icon.
     */
    private void initView() {
        setActionBarTitle(R.string.view_documents);
        fileNameTv = ((TextView) findViewById(R.id.fileName));
        fileIconIv = ((ImageView) findViewById(R.id.fileIcon));
        downloadBtn = ((Button) findViewById(R.id.downloadBtn));
        openBtn = ((Button) findViewById(R.id.openBtn));
        progressDeterminate = ((ProgressBarDeterminate) findViewById(R.id.progressDeterminate));
        progressDeterminate.setMax(100);
        downloadRemindTips = ((TextView) findViewById(R.id.downloadRemindTips));

        downloadUrl = getIntent().getStringExtra("downloadUrl");
        cookie = getIntent().getStringExtra("cookie");
        fileName = getIntent().getStringExtra("fileName");
        // Without a fileName extra, the name is taken from the URL by getFileNameByUrl.
        if (TextUtils.isEmpty(fileName)) {
            fileName = getFileNameByUrl(downloadUrl);
        }
        downloadFoloderName = FileAccessor.IMESSAGE_FILE;
    }

    private void initData() {
        imageResId = FileUtils.getFileTypeRes(fileName);
        fileNameTv.setText(fileName);
        fileIconIv.setImageResource(imageResId);
        if (hasDownload) {
            //文件已下载则显示已下载状态
            downloadBtn.setVisibility(View.GONE);
            openBtn.setVisibility(View.VISIBLE);
            progressDeterminate.setVisibility(View.GONE);
            downloadRemindTips.setVisibility(View.GONE);
        }

        // Hides the button at once so a second tap cannot start another download while one runs;
        // handler shows it again on failure.
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadBtn.setVisibility(View.GONE);
                downloadRemindTips.setVisibility(View.VISIBLE);
                new Thread(downloadRun).start();
            }
        });
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the file on disk, so a file that has been deleted gives a toast instead
                // of an intent with no file.
                File file = new File(downloadFoloderName + "/" + fileName);
                if (!file.exists()) {
                    ToastUtil.showMessage("文件不存在");
                    return;
                }
                if (fileName.contains(".jpg")||fileName.contains(".JPG")||fileName.contains(".png")||fileName.contains(".PNG") ) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(FileDownLoadActivity.this, getPackageName() + ".fileProvider", file);
                        intent.setDataAndType(uri, "image/*");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "image/*");
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (TextUtils.isEmpty(mimeType)) {
                        mimeType = "*/*";
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(FileDownLoadActivity.this, getPackageName() + ".fileProvider", file);
                        intent.setDataAndType(uri, mimeType);
                    }else {
                        intent.setDataAndType(Uri.fromFile(file), mimeType);
                    }
                    startActivity(intent);

                }

            }
        });
    }

    /**
     * Runs on the worker thread. Any exception posts arg1 2 and returns, and success posts arg1 1
     * after the copy. The finally block closes both streams before either message is sent.
     */
    private void downloadFile() {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            URL url = new URL(downloadUrl);
            URLConnection urlConnection = url.openConnection();
            //设置session
            urlConnection.setRequestProperty("Cookie", cookie);
            inputStream = urlConnection.getInputStream();

            int fileSize = urlConnection.getContentLength();
            File downloadDirectory = new File(downloadFoloderName);
            if (!downloadDirectory.exists()) {
                downloadDirectory.mkdirs();
            }

            String fileDirectory = downloadFoloderName + "/" + fileName;
            File file = new File(fileDirectory);
            // An existing file with the same name is replaced.
            if (file.exists()) {
                file.delete();
            }

            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] bytes = new byte[1024];
            int byteRead = 0;
            outputStream = new FileOutputStream(fileDirectory);
            while ((byteRead = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, byteRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message failMsg = new Message();
            failMsg.arg1 = 2;
            handler.sendMessage(failMsg);
            return;
        } finally {
            FileUtils.close(outputStream);
            FileUtils.close(inputStream);
        }
        Message msg = new Message();
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    /**
     * Created on the main thread while the activity is built, so with no Looper argument it
     * handles messages there, and downloadFile's results update views from the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                //文件下载完成
                openBtn.setVisibility(View.VISIBLE);
                downloadRemindTips.setVisibility(View.GONE);
            } else if (msg.arg1 == 2) {
                downloadBtn.setVisibility(View.VISIBLE);
                downloadRemindTips.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_file;
    }

    @Override
    public BasePresenter getPresenter() {
        // This screen has no presenter.
        return null;
    }

    /**
     * Blocking network call that opens a connection and reads its header fields. Returns null when
     * the connection, the headers or the key set is missing. Otherwise, and after a URL or I/O
     * error, it returns "".
     */
    public String getFileName() {
        try {
            URL url = new URL(downloadUrl);
            URLConnection conn = url.openConnection();
            if (conn == null) {
                return null;
            }
            Map<String, List<String>> hf = conn.getHeaderFields();
            if (hf == null) {
                return null;
            }
            if (hf.keySet() == null) {
                return null;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getFileNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.lastIndexOf("filename=");
        if (index < 0) {
            return url.substring(url.lastIndexOf('/') + 1);
        }
        return url.substring(index + 9, url.length());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
