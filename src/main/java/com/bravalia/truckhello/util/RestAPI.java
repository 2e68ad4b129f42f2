/*
 * Runs HTTP calls to the app's backend with OkHttp on AsyncTask background threads and hands the
 * trimmed response text to an OnTaskCompleted callback on the main thread. Callers get the single
 * RestAPI instance through getInstance and create one of its inner task classes from it, since
 * those classes are non-static. Most tasks append the relative endpoint constants to BASE_URL.
 * Each task can show a ProgressHUD in onPreExecute and dismisses it in onPostExecute before
 * calling the listener. Every task builds a new OkHttpClient into the shared client field and, on
 * an IOException, delivers an empty string instead of throwing.
 */
package com.bravalia.truckhello.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bravalia.truckhello.BaseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RestAPI {
    /**
     * Created eagerly. The private constructor leaves getInstance as the only way to obtain it.
     */
    private static RestAPI ourInstance = new RestAPI();
    /**
     * Every task's doInBackground replaces this with a newly built client, so it holds whichever
     * client was built most recently.
     */
    OkHttpClient client;
    /**
     * Prefix for the relative endpoint names below. callPostAPIWithURL and callGetAPIWithURL
     * ignore it and take a complete URL instead.
     */
    static public String BASE_URL="https://www.carrier-portal.example/mobapp/";
    static public String LOGIN_API = "login.php";
    static public String REGISTER_API = "create_new_account.php";
    static public String FORGET_PASSWORD_API = "forget_password.php";
    static public String SETTINGS_API = "settings.php";
    static public String SETTINGS_EDIT_CONTACT_API = "edit_contact_detail.php";
    static public String SETTINGS_CHANGE_PASSWORD_API = "change_password.php";
    static public String TRACK_API = "track.php";
    static public String TRANSACTION_API = "transaction_info.php";

    static public String SUPPLIER_FINAL_BIDS_API = "supplier_final_bids.php";
    static public String JOB_ACCEPT_API = "job_accept.php";
    static public String SUPPLIER_GIVE_RATE_API = "give_rate.php";
    static public String SUPPLIER_CANCEL_AWARD_API = "job_cancel.php";
    static public String GET_DRIVER_OWNER_API = "get_driver_owner_info.php";
    static public String SUPPLIER_OPEN_BIDS_API = "supplier_open_bids.php";
    static public String POST_NEW_BID_API = "post_new_bid.php";
    static public String SUPPLIER_NOT_INTERESTED_API = "not_interested.php";

    static public String SUPPLIER_VEHICLE_API="supplier_vehicle.php";
    static public String UPDATE_VEHICLE_INFO_API="update_vehicle_info.php";
    static public String SUPPLIER_VEHICLE_CHANGE_STATUS_API="change_veh_status.php";

    static public String INDENT_FORM_API = "customer_indent_from.php";
    static public String SEARCH_VEHICLE_TYPE_API = "search_vehicle.php";
    static public String CUSTOMER_OPEN_BIDS_API = "customer_open_bids.php";
    static public String VIEW_BID_API = "customer_view_bids.php";
    static public String INDENT_INFO_API = "customer_indent_info.php";
    static public String UPLOAD_POD_API = "pod_image_upload.php";
    static public String CUSTOMER_FINAL_BIDS_API = "customer_final_bids.php";
    static public String CUSTOMER_MODIFY_PICKUP_API = "modify_pickup.php";
    static public String CUSTOMER_MODIFY_DELIVERY_API = "modify_delivery.php";

    static public String CUSTOMER_TRACK_API = "customer_track.php";

    static public String CUSTOMER_FINAL_DETAILS_API = "customer_final_bids_details.php";
    static public String BID_STATUS_FETCH_API = "bid_status_info.php";
    static public String BID_STATUS_UPDATE_API = "update_bid_status.php";

    static public String GET_VEHICLE_INFO_API = "get_vehicle_info.php";

    public static RestAPI getInstance() {
        return ourInstance;
    }

    private RestAPI() {
    }

    /**
     * Receives the trimmed response body, or an empty string when the request failed. It is called
     * on the main thread.
     */
    public interface OnTaskCompleted {
        void onTaskCompleted(String result);
    }

    public interface OnTaskRetryRequested {
        void onTaskRetryRequested();
    }

    /**
     * Posts a RequestBody built by the caller to a complete URL the caller gives, without
     * BASE_URL.
     */
    public class callPostAPIWithURL extends AsyncTask<String, Void, String> {
        /**
         * Created only when bDialog is true, so it stays null otherwise and is never touched then.
         */
        ProgressHUD pLoadingDialog;
        String url = "";
        /**
         * When true, a non-cancellable "Loading..." ProgressHUD covers the screen for the whole
         * request.
         */
        boolean bDialog = true;
        Context mContext;
        RequestBody params;
        OnTaskCompleted listener;

        public callPostAPIWithURL(Context context, String URL, RequestBody rb, boolean dialog, OnTaskCompleted listener) {
            mContext = context;
            params = rb;
            this.listener = listener;
            url = URL;
            bDialog = dialog;
        }

        /**
         * Runs on the main thread before doInBackground, so the dialog can be created here.
         * mContext must be able to host a dialog, such as an Activity.
         */
        protected void onPreExecute() {
            if (bDialog) {
                pLoadingDialog = ProgressHUD.show(mContext, "Loading...", true, false, null);
            }
        }

        protected String doInBackground(String... args) {
            String strResponse = "";

            // Each call builds a new client with OkHttp's default timeouts and stores it in the
            // outer field.
            client = new OkHttpClient.Builder()
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json")
                    .addHeader("cache-control", "no-cache")
                    .post(params)
                    .build();
            try {
                // execute blocks this background thread until the response arrives. A non-2xx
                // status is not treated as an error here, so its body is returned like any other.
                Response response = client.newCall(request).execute();
                try {
                    // string() reads the whole body into memory and closes it. trim removes any
                    // whitespace or newlines around the server's reply.
                    strResponse = response.body().string().trim();
                } catch (IOException ex) {
                    Log.e("OkHttp", "Body Exception ---- > " + ex.getMessage());
                }
            } catch (IOException ex) {
                // A connection or protocol failure leaves strResponse empty, and the listener
                // receives that in place of a body.
                Log.e("OkHttp", "IOException --- >  " + ex.getMessage());
            }

            return strResponse;
        }

        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // The dialog is dismissed before the listener runs, so the callback starts with the
            // screen uncovered.
            if (bDialog) {
                pLoadingDialog.dismiss();
            }
            listener.onTaskCompleted(str);
        }
    }

    /**
     * Works like callPostAPIWithURL, except url1 is an endpoint name appended to BASE_URL. For
     * example, LOGIN_API gives BASE_URL + "login.php".
     */
    public class callPostAPI extends AsyncTask<String, Void, String> {
        ProgressHUD pLoadingDialog;
        String url = "";
        boolean bDialog = true;
        Context mContext;
        RequestBody params;
        OnTaskCompleted listener;

        public callPostAPI(Context context, String url1, RequestBody rb, boolean dialog, OnTaskCompleted listener) {
            mContext = context;
            params = rb;
            this.listener = listener;
            url = url1;
            bDialog = dialog;
        }

        protected void onPreExecute() {
            if (bDialog) {
                pLoadingDialog = ProgressHUD.show(mContext, "Loading...", true, false, null);
            }
        }

        protected String doInBackground(String... args) {
            String strResponse = "";

            client = new OkHttpClient.Builder()
                    .build();

            Request request = new Request.Builder()
                    .url(BASE_URL + url)
                    .addHeader("content-type", "application/json")
                    .addHeader("cache-control", "no-cache")
                    .post(params)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                try {
                    strResponse = response.body().string().trim();
                } catch (IOException ex) {
                    Log.e("OkHttp", "Body Exception ---- > " + ex.getMessage());
                }
            } catch (IOException ex) {
                Log.e("OkHttp", "IOException --- >  " + ex.getMessage());
            }

            return strResponse;
        }

        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (bDialog) {
                pLoadingDialog.dismiss();
            }
            listener.onTaskCompleted(str);
        }
    }

    /**
     * Sends a GET to a complete URL the caller gives, with the map turned into a query string.
     */
    public class callGetAPIWithURL extends AsyncTask<String, Void, String> {
        ProgressHUD pLoadingDialog;
        String url = "";
        boolean bDialog = true;
        Context mContext;
        Map<String, String> params;
        OnTaskCompleted listener;

        public callGetAPIWithURL(Context context, String url1, Map<String, String> ps, boolean dialog, OnTaskCompleted listener) {
            mContext = context;
            params = ps;
            this.listener = listener;
            url = url1;
            bDialog = dialog;
        }

        protected void onPreExecute() {
            if (bDialog) {
                pLoadingDialog = ProgressHUD.show(mContext, "Loading...", true, false, null);
            }
        }

        protected String doInBackground(String... args) {
            String strResponse = "";
            client = new OkHttpClient.Builder()
                    .build();
            String param = "";
            // Builds the query string from the map. The first entry gets a leading "?" and later
            // ones "&", and values are URL-encoded as UTF-8 while keys stay as given. For example,
            // {city: "New Delhi", id: "7"} becomes "?city=New+Delhi&id=7" if iterated in that
            // order. Removing each entry empties the caller's map, so the map cannot be reused for
            // a second request.
            for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = it.next();
                try {
                    // param still refers to the initial "" literal until the first entry is
                    // appended, so this identity test is true only for the first entry.
                    if (param == "") {
                        param = "?" + entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                    } else {
                        param = param + "&" + entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                    }
                } catch (UnsupportedEncodingException ex) {
                }
                it.remove(); // avoids a ConcurrentModificationException
            }

            Request request = new Request.Builder()
                    .url(url + param)
                    .addHeader("content-type", "application/json")
                    .addHeader("cache-control", "no-cache")
                    .get()
                    .build();
            try {
                Response response = client.newCall(request).execute();
                try {
                    strResponse = response.body().string().trim();
                } catch (IOException ex) {
                    Log.e("OkHttp", "Body Exception ---- > " + ex.getMessage());
                }
            } catch (IOException ex) {
                Log.e("OkHttp", "IOException --- >  " + ex.getMessage());
            }
            return strResponse;
        }

        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (bDialog) {
                pLoadingDialog.dismiss();
            }
            listener.onTaskCompleted(str);
        }
    }

    /**
     * Works like callGetAPIWithURL, but the endpoint name is appended to BASE_URL and the dialog
     * shows the caller's message instead of "Loading...". A null or empty message leaves the
     * dialog with only the spinner.
     */
    public class callGetAPIWithMessage extends AsyncTask<String, Void, String> {
        ProgressHUD pLoadingDialog;
        String url = "";
        boolean bDialog = true;
        String msg = "Loading...";
        Context mContext;
        Map<String, String> params;
        OnTaskCompleted listener;

        public callGetAPIWithMessage(Context context, String url1, Map<String, String> ps, boolean dialog, String message, OnTaskCompleted listener) {
            mContext = context;
            params = ps;
            this.listener = listener;
            url = url1;
            bDialog = dialog;
            msg = message;
        }

        protected void onPreExecute() {
            if (bDialog) {
                pLoadingDialog = ProgressHUD.show(mContext, msg, true, false, null);
            }
        }

        protected String doInBackground(String... args) {
            String strResponse = "";
            client = new OkHttpClient.Builder()
                    .build();
            String param = "";
            // Builds the query string the same way as callGetAPIWithURL, and the caller's map is
            // emptied as it is read.
            for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = it.next();
                try {
                    if (param == "") {
                        param = "?" + entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                    } else {
                        param = param + "&" + entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                    }
                } catch (UnsupportedEncodingException ex) {
                }
                it.remove(); // avoids a ConcurrentModificationException
            }

            Request request = new Request.Builder()
                    .url(BASE_URL + url + param)
                    .addHeader("content-type", "application/json")
                    .addHeader("cache-control", "no-cache")
                    .get()
                    .build();
            try {
                Response response = client.newCall(request).execute();
                try {
                    strResponse = response.body().string().trim();
                } catch (IOException ex) {
                    Log.e("OkHttp", "Body Exception ---- > " + ex.getMessage());
                }
            } catch (IOException ex) {
                Log.e("OkHttp", "IOException --- >  " + ex.getMessage());
            }
            return strResponse;
        }

        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (bDialog) {
                pLoadingDialog.dismiss();
            }
            listener.onTaskCompleted(str);
        }
    }

    /**
     * Sends a POST, not a GET: the map goes as an application/x-www-form-urlencoded body to
     * BASE_URL plus the endpoint name. It uses 30-second connect, write and read timeouts and
     * records which kind of failure happened.
     */
    public class callGetAPI extends AsyncTask<String, Void, String> {
        ProgressHUD pLoadingDialog;
        String url = "";
        boolean bDialog = true;
        Context mContext;
        Map<String, String> params;
        OnTaskCompleted listener;
        BaseActivity mBaseActivity;
        /**
         * These flags start false in the constructor. doInBackground sets serverTimeout on a
         * timeout, and sets serverError on any other IOException or on an HTTP status of 400 or
         * above.
         */
        boolean serverError;
        boolean serverTimeout;
        boolean noInternet;
        OnTaskRetryRequested retryListener;

        public callGetAPI(Context context, String urlString, Map<String, String> ps, boolean dialog, OnTaskCompleted listener) {
            this(context, urlString, ps, dialog, listener, null);
        }

        public callGetAPI(Context context, String urlString, Map<String, String> ps, boolean dialog, OnTaskCompleted listener, OnTaskRetryRequested retryListener) {
            mContext = context;
            params = ps;
            this.listener = listener;
            url = urlString;
            bDialog = dialog;
            if(mContext instanceof BaseActivity) {
                mBaseActivity = (BaseActivity)mContext;
            } else {
                mBaseActivity = null;
            }
            serverError = false;
            serverTimeout = false;
            noInternet = false;
            this.retryListener = retryListener;
        }

        protected void onPreExecute() {
            if (bDialog) {
                pLoadingDialog = ProgressHUD.show(mContext, "Loading...", true, false, null);
            }
        }

        protected String doInBackground(String... args) {
            String strResponse = "";

            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            String param = "";
            // No leading "?" is added, because the string is a form body. For example, {mobile:
            // "98", password: "a&b"} becomes "mobile=98&password=a%26b". The caller's map is
            // emptied here as well.
            for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = it.next();
                try {
                    if (param == "") {
                        param = entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                    } else {
                        param = param + "&" + entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                    }
                } catch (UnsupportedEncodingException ex) {
                }

                it.remove(); // avoids a ConcurrentModificationException
            }

            // The parameters, the password among them, go in the form body, not in the URL.
            Request request = new Request.Builder()
                    .url(BASE_URL + url)
                    .addHeader("cache-control", "no-cache")
                    .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), param))
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // A status of 400 or above becomes an IOException after the response is closed, so
                // it reaches the serverError branch below and the listener gets an empty string.
                // For example, a 500 reply is logged as "Error code = 500".
                if (response.code() >= 400) {
                    response.close();
                    throw new IOException("Error code = " + response.code());
                }
                // Reached only for statuses below 400. The body is read in full and trimmed.
                strResponse = response.body().string().trim();
            } catch (SocketTimeoutException ex) {
                serverTimeout = true;
                Log.e("OkHttp", "SocketTimeoutException --- >  " + ex.getMessage());
            } catch (IOException ex) {
                serverError = true;
                ex.printStackTrace();
                Log.e("OkHttp", "IOException --- >  " + ex.getMessage());
            }
            return strResponse;
        }

        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (bDialog && pLoadingDialog.isShowing()) {
                pLoadingDialog.dismiss();
            }
            // The listener is called in every case, with "" after any failure. The kind of failure
            // stays in this task's flags and is not passed to the listener.
            listener.onTaskCompleted(str);
        }
    }

    /**
     * Uploads one file as a multipart/form-data POST to BASE_URL plus the endpoint name, with the
     * map's entries as extra text parts. It uses 30-second timeouts, the same failure flags, and
     * the same status handling as callGetAPI.
     */
    public class UploadFileTask extends AsyncTask<String, Void, String>{
        ProgressHUD pLoadingDialog;
        String url = "";
        boolean bDialog = true;
        Context mContext;
        OnTaskCompleted listener;
        Map<String,String> params;
        BaseActivity mBaseActivity;
        boolean serverError;
        boolean serverTimeout;
        boolean noInternet;
        OnTaskRetryRequested retryListener;
        String nameParameter;
        String fileName;
        String contentType;
        /**
         * The raw file bytes become the file part's body, labelled with contentType. The whole
         * file is held in memory for the request.
         */
        byte[] fileData;

        public UploadFileTask(Context context, String URL, Map<String,String> urlParams, String nameParameter, String fileName, String contentType, byte[] fileData, boolean dialog, OnTaskCompleted listener) {
            this(context, URL, urlParams, nameParameter, fileName, contentType, fileData, dialog, listener, null);
        }

        public UploadFileTask(Context context, String URL, Map<String,String> urlParams, String nameParameter, String fileName, String contentType, byte[] fileData, boolean dialog, OnTaskCompleted listener, OnTaskRetryRequested retryListener) {
            mContext = context;
            this.listener = listener;
            url = URL;
            bDialog = dialog;
            this.nameParameter = nameParameter;
            this.fileName = fileName;
            this.contentType = contentType;
            this.fileData = fileData;
            if(mContext instanceof BaseActivity) {
                mBaseActivity = (BaseActivity)mContext;
            } else {
                mBaseActivity = null;
            }
            serverError = false;
            serverTimeout = false;
            noInternet = false;
            this.retryListener = retryListener;
            params = urlParams;
        }

        protected void onPreExecute() {

            if (bDialog) {
                pLoadingDialog = ProgressHUD.show(mContext, "Loading...", true, false, null);
            }
        }

        protected String doInBackground(String... args) {
            String strResponse = "";

            // The parameters, the password among them, go in the multipart body beside the file, not in the URL.
            MultipartBody.Builder form = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            // Each map entry becomes a plain text form part, and the caller's map is emptied as it
            // is read, as in the other tasks.
            for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = it.next();
                form.addFormDataPart(entry.getKey().toString(), entry.getValue().toString());

                it.remove(); // avoids a ConcurrentModificationException
            }

            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            // The file part is added last, after every text part, under the form field
            // nameParameter with fileName as its filename. If contentType cannot be parsed,
            // MediaType.parse returns null and the part goes without a media type.
            RequestBody requestBody = form
                    .addFormDataPart(nameParameter, fileName,
                            RequestBody.create(MediaType.parse(contentType), fileData))
                    .build();

            // No content-type header is set by hand here, because the multipart body supplies
            // multipart/form-data with its boundary.
            Request request = new Request.Builder()
                    .url(BASE_URL + url)
                    .post(requestBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // Follows the same rule as callGetAPI: a status of 400 or above becomes an
                // IOException, so serverError is set and the listener gets an empty string.
                if (response.code() >= 400) {
                    response.close();
                    throw new IOException("Error code = " + response.code());
                }
                strResponse = response.body().string().trim();
            }catch (SocketTimeoutException ex){
                serverTimeout = true;
                Log.e("OkHttp","SocketTimeoutException --- >  "+ ex.getMessage());
            } catch (IOException ex) {
                serverError = true;
                ex.printStackTrace();
                Log.e("OkHttp","IOException --- >  "+ ex.getMessage());
            }
            return strResponse;
        }

        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if(bDialog && pLoadingDialog.isShowing()) {
                pLoadingDialog.dismiss();
            }
            listener.onTaskCompleted(str);
        }
    }
}
