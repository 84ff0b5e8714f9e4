/*
 * Uploads one file as a multipart POST on a background thread. onPreExecute shows the activity's
 * progress, doInBackground streams the file as a form part named "avatar" with an authorization
 * token read from preferences, and onPostExecute hides the progress again. The result is null when
 * the file is missing or empty, and the file path otherwise. The response body is read only for
 * HTTP 200.
 */
package com.welrazo.comicpi.upload;

import android.os.AsyncTask;

import com.welrazo.comicpi.MainActivity;
import com.welrazo.comicpi.app.App;
import com.welrazo.comicpi.util.AppUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends AsyncTask<Object, Integer, Object> {
    private static final String TAG = UploadTask.class.getSimpleName();

    private MainActivity activity;

    private HttpURLConnection connection = null;
    private DataOutputStream outputStream = null;

    /**
     * The same boundary text must appear in the Content-Type header and in the body's delimiter
     * lines.
     */
    private String boundary = "*****";

    private String filePath = "";
    private String url;

    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    @Override
    protected Object doInBackground(Object... params) {
        return uploadFile(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        // uploadFile returns either a String or null, so this cast always succeeds.
        onUploadResult((String) o);
    }

    public UploadTask(MainActivity activity,String filePath,String url) {
        this.activity = activity;
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress();
    }

    protected String uploadFile(Object... params) {
        final File file = new File(filePath);
        // A missing or zero-length file returns null before any connection is opened, and
        // onPostExecute still hides the progress.
        if(!file.exists()){
            return null;
        }
        long length = file.length();
        if(length == 0) {
            return null;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(filePath));
            URL requestUrl = new URL(url);

            // http and https URLs both give an HttpURLConnection.
            connection = (HttpURLConnection)requestUrl.openConnection();
            // Chunked streaming in 256 KiB chunks sends the body without buffering it all and
            // without needing a Content-Length.
            connection.setChunkedStreamingMode(256 * 1024);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // With no stored token, the header is sent as "token " followed by nothing.
            connection.setRequestProperty("Authorization", "token " + App.getInstance().getStringPref("token",""));

            outputStream = new DataOutputStream(connection.getOutputStream());
            // The body is "--*****", CRLF, the disposition line, a blank line, the file bytes,
            // CRLF, then "--*****--" and CRLF.
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"avatar\";filename=\"" + filePath + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // Each read is capped at 256 KiB and at available(). For a 600 KiB file the reads are
            // 256, 256 and 88 KiB; then available() is 0, the read asks for 0 bytes, gets 0, and
            // the loop ends.
            int bufferSize = Math.min(fileInputStream.available(), 256 * 1024);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                if (bytesRead > 0) {
                    bufferSize = Math.min(fileInputStream.available(), 256 * 1024);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
            }
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // getResponseCode finishes sending the request and waits for the reply.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                StringBuffer stringBuffer = new StringBuffer();
                int ch = 0;
                // Each byte is appended as one char, so the response text is not decoded as
                // multi-byte UTF-8.
                while ((ch = inputStream.read()) != -1) {
                    stringBuffer.append((char) ch);
                }
                inputStream.close();
                JSONObject object = null;
                try {
                    object = new JSONObject(stringBuffer.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppUtils.lastPathSegment(object.optString("avatar"));
            }
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();
            // The path is returned whatever the response code was, and the catch below also falls
            // through to returning the path.
            return filePath;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * The result value is ignored; this only hides the progress.
     */
    protected void onUploadResult(String result) {
        activity.hideProgress();
    }
}
