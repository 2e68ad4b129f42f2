/*
 * Lets the user pick a proof-of-delivery image and upload it for one order. Tapping the image
 * opens the system content picker; onActivityResult reads the chosen file into imageData and
 * contentType and shows it. Save sends those bytes with the logged-in user's mobile, password and
 * the order ID. A server status of true finishes with RESULT_OK; Close and Cancel finish without
 * setting a result, so the caller sees RESULT_CANCELED, and Back does nothing.
 */
package com.bravalia.truckhello.dialogs;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravalia.truckhello.BaseActivity;
import com.bravalia.truckhello.R;
import com.bravalia.truckhello.model.GlobalVars;
import com.bravalia.truckhello.util.RestAPI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DialogUploadPod extends BaseActivity implements View.OnClickListener {

    Button btnClose,btnSave,btnCancel;
    ImageView imgPod;
    /**
     * Read from the "orderID" extra; sent as a parameter and also used to name the uploaded file.
     */
    String orderId;
    /**
     * Null until a pick succeeds; Save refuses to upload while it is null.
     */
    byte[] imageData;
    String contentType;

    /**
     * Request code that ties the picker's answer in onActivityResult to the intent started from
     * onClick.
     */
    int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bid_viewpod);

        orderId = getIntent().getStringExtra("orderID");

        btnClose = findViewById(R.id.btnClose);
        imgPod = findViewById(R.id.imgPod);
        imgPod.setImageResource(R.drawable.pod_placeholder);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnClose.setOnClickListener(this);
        imgPod.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void uploadImage(){
        RestAPI apiManager = RestAPI.getInstance();
        Map<String,String> params = new HashMap<>();
        params.put( "usermobile"  , GlobalVars.g_loginUser.usermobile);
        params.put( "password"  , GlobalVars.g_loginUser.password);
        params.put( "orderID" , orderId);

        // The bytes go up in the "podImg" field under a name built from the order, e.g. order 42
        // as "42_pod.jpg", with the type found when the image was picked.
        apiManager.new UploadFileTask(this, RestAPI.UPLOAD_POD_API, params, "podImg", orderId + "_pod.jpg", contentType, imageData, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject obj = json.getJSONObject("response");
                    // Compared case-insensitively, so "TRUE" also succeeds; a missing status reads
                    // as empty and shows the server's msg instead.
                    if (obj.optString("status").equalsIgnoreCase("true")){
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        Toast.makeText(mContext,obj.optString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any response that is not JSON with a "response" object lands here.
                    Toast.makeText(mContext, "Invalid Format from API", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                InputStream input = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Copies the stream in 4 KB chunks until read returns -1, so the whole file is
                // read whatever its size.
                byte[] buffer = new byte[4096];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                input.close();
                imageData = output.toByteArray();
                contentType = getContentResolver().getType(uri);
                // The resolver may not know the type; the upload then sends it as JPEG.
                if (contentType == null) {
                    contentType = "image/jpeg";
                }
                imgPod.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
            } catch (Exception ex) {
                // A failure after imageData was set keeps the new bytes, one while opening or
                // reading keeps the previous ones; openInputStream returning null also ends here
                // through the NullPointerException on read.
                ex.printStackTrace();
                Toast.makeText(mContext, getResources().getString(R.string.pod_image_empty_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v == btnClose || v == btnCancel){
            finish();
        }else if (v == imgPod){
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }else if (v == btnSave){
            if (imageData == null){
                Toast.makeText(mContext,getResources().getString(R.string.pod_image_empty_error),Toast.LENGTH_LONG).show();
                return;
            }
            uploadImage();
        }
    }
}
