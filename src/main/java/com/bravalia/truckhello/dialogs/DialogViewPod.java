/*
 * Shows an order's proof-of-delivery image and lets the user save a copy to app storage. On create
 * it reads the order id from the intent and asks the server for the image URL, sending the stored
 * login credentials with the request. If the server accepts, the URL is kept in imagePath and
 * loaded into the ImageView through Picasso. Save downloads the same URL on a background AsyncTask
 * into the app's private files directory, so it does nothing until the server call has set a
 * non-empty path. The back key is ignored, so only the Close and Cancel buttons end the screen.
 */
package com.bravalia.truckhello.dialogs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.ProgressHUD;
import com.bravalia.truckhello.util.RestAPI;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DialogViewPod extends BaseActivity implements View.OnClickListener {

    Button btnClose,btnSave,btnCancel;
    ImageView imgPod;
    /**
     * Set only by a successful server reply; both loadImage and the Save button test it for
     * emptiness before using it.
     */
    String imagePath;
    /**
     * Shown in the download task's onPreExecute and cancelled in its onPostExecute, so it is only
     * valid while a download runs.
     */
    ProgressHUD pLoadingDialog;
    /**
     * Sent as the order parameter and also used to name the saved file; a missing extra gives
     * null, which string concatenation turns into "null_viewPod.jpg".
     */
    String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bid_viewpod);

        orderId = getIntent().getStringExtra("orderID");

        btnClose = findViewById(R.id.btnClose);
        imgPod = findViewById(R.id.imgPod);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Called after the views are bound, because the reply callback writes into imgPod and
        // needs it set.
        loadData();
    }

    private void loadData(){
        RestAPI apiManager = RestAPI.getInstance();
        Map<String,String> params = new HashMap<>();
        params.put( "usermobile"  , GlobalVars.g_loginUser.usermobile);
        params.put( "password"  , GlobalVars.g_loginUser.password);
        params.put( "orderID" , orderId);

        apiManager.new callGetAPI( this, RestAPI.CUSTOMER_FINAL_DETAILS_API,params,true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject obj = json.getJSONObject("response");
                    // The status is compared as text, ignoring case, so "true" and "TRUE" pass; a
                    // missing status gives "" and falls to the message toast.
                    if (obj.optString("status").equalsIgnoreCase("true")){
                        imagePath = obj.optString("podImg");
                        loadImage();
                    }else{
                        Toast.makeText(mContext,obj.optString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();

    }

    private void loadImage(){
        // A missing or empty podImg skips Picasso and tells the user instead.
        if (!TextUtils.isEmpty(imagePath)){
            Picasso.get().load(imagePath).into(imgPod);
        }else{
            Toast.makeText(mContext,getResources().getString(R.string.pod_image_empty_error),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Left empty so the back key cannot dismiss the screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v == btnClose || v == btnCancel){
            finish();
        }else if (v == btnSave){
            // A tap before the URL has loaded does nothing and shows no message.
            if (!TextUtils.isEmpty(imagePath)){
                new DownloadImageFile().execute(imagePath);
            }
        }

    }

    /**
     * Takes the image URL as its only argument and returns the saved file path, or an empty string
     * on any failure; onPostExecute picks its toast from that emptiness.
     */
    private class DownloadImageFile extends AsyncTask<String, String, String> {
        private String fileName ;
        private String folder ;
        private boolean isDownloaded ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pLoadingDialog = ProgressHUD.show(mContext,"Downloading...",true,false, null);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first argument is read; execute is called with exactly one URL.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                connection.getContentLength();
                // input stream to read file
                InputStream input = new BufferedInputStream(url.openStream());
                // file name is built from the order id
                fileName = orderId + "_viewPod.jpg";
                // app-internal directory path to save file
                folder = getFilesDir() + File.separator + "TruckHello/";

                //Create truckHello folder if it does not exist
                File directory = new File(folder);

                // A missing folder is created; if the folder exists, a file already saved for this
                // order is deleted first so the new download replaces it.
                if (!directory.exists()) {
                    directory.mkdirs();
                } else{
                    File exist_file = new File(folder + fileName);
                    if (exist_file.exists()){
                        exist_file.delete();
                    }
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(folder + fileName);

                // The copy runs in 1024-byte chunks until read returns -1 at end of stream; count
                // limits each write to the bytes actually read.
                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // A non-empty return value tells onPostExecute the download succeeded.
                return folder + fileName;
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
            }
            // Any exception ends here, and the empty string is shown to the user as a failed
            // download.
            return "";
        }

        @Override
        protected void onPostExecute(String filePath) {
            // The progress dialog is closed before either result toast is shown.
            pLoadingDialog.cancel();

            if (TextUtils.isEmpty(filePath)){
                Toast.makeText(mContext,mContext.getResources().getString(R.string.image_download_error),Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(mContext,mContext.getResources().getString(R.string.image_download_success),Toast.LENGTH_LONG).show();
            }

        }
    }
}
