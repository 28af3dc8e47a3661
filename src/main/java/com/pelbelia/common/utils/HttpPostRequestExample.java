/*
 * Sends a string as a POST body to a URL over HttpURLConnection on the calling thread, then hands
 * the concatenated response text to a callback. The callback fires only for HTTP 200. Other status
 * codes and any exception produce no call; exceptions are printed, and the connection is
 * disconnected in every case.
 */
package com.pelbelia.common.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostRequestExample {

    public interface IResponseCallback{
        void suc(String result);
    }

    public static void sendPost(String targetURL, String parma,IResponseCallback callback) {
        Log.i("sendPost 参数", parma);
        HttpURLConnection connection = null;

        try {
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            // writeBytes keeps only the low byte of each char, so the body is sent as one byte per
            // character.
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(parma);
            wr.flush();
            wr.close();

            // Reading the response code also completes sending of the request.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                System.out.println("Response Code is OK");
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = br.readLine()) != null) {
                    // readLine drops line terminators, so a multi-line body is joined without
                    // separators.
                    response.append(inputLine);
                }
                br.close();
                Log.i("sendPost","Response: " + response.toString());
                // The callback is called inside the try, so any exception it throws is caught and
                // printed below.
                callback.suc(response.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
