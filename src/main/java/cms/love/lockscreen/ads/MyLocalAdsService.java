/*
 * A started service that, each time it starts, posts this app's package name to a remote endpoint
 * on a background AsyncTask and turns the JSON reply into AdData entries. It may then open
 * AdActivityFirst. The fetch in getAdDataExit fills the instance list arrAdDataExit and publishes
 * it as the static AdData.arrAdDataExit so other code can read it. onPostExecute then runs on the
 * main thread and checks the list size. A network or JSON error ends the fetch quietly, keeping
 * any entries added before it.
 */
package cms.love.lockscreen.ads;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLocalAdsService extends Service {
    /**
     * The base can be replaced through the "adservice.url" system property. Endpoint names are
     * appended directly to it, so the base must end with a slash.
     */
    public static final String HOST_URL = System.getProperty("adservice.url", "http://adservice.example/prank_adservice/");
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    /**
     * Filled by the background fetch and read in onPostExecute. It is never cleared, so repeated
     * starts of the same service instance add each fetch's entries to the ones already there.
     */
    ArrayList<AdData> arrAdDataExit = new ArrayList<>();
    /**
     * Holds the "success" field of the latest reply; the data array is parsed only when it equals
     * 1.
     */
    int success = 0;

    public MyLocalAdsService() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new AdDataExitFetch().execute();
        // START_NOT_STICKY means the system does not restart the service if its process is killed,
        // so an interrupted fetch is not retried.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only by being started.
        return null;
    }

    private void getAdDataExit() {
        String adurl = HOST_URL + "getalladswithadid.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", Classic_Media_const.APP_PACKAGE));
            // The POST body is form-encoded and carries a single field, "packagename".
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);

            JSONObject jsonObject = new JSONObject(result);
            // getInt throws JSONException if "success" is missing, which ends the fetch with no
            // entries added.
            success = jsonObject.getInt("success");// 1 is success
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                    // getString throws if any of the three fields is missing. Items parsed before
                    // that point stay in the list, and the rest are skipped.
                    String app_name = jsonObject2.getString("app_name");
                    String package_name = jsonObject2.getString("package_name");
                    String app_icon = jsonObject2.getString("app_icon");

                    AdData adData = new AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);

                    arrAdDataExit.add(adData);
                    // This passes the list object itself, so the static field aliases the instance
                    // list, and entries added later are visible through AdData.getArrAdDataExit.
                    AdData.setArrAdDataExit(arrAdDataExit);
                }
            }

        } catch (ClientProtocolException e) {
        } catch (IOException | JSONException e) {
        }
    }

    /**
     * Network I/O is not allowed on Android's main thread, so the fetch runs in doInBackground,
     * and the result check runs back on the main thread in onPostExecute.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The activity opens only when more than 170 entries were collected: with 170
                // entries nothing happens, and with 171 it opens.
                if (arrAdDataExit != null && arrAdDataExit.size() > 170) {
                    Intent adp = new Intent(MyLocalAdsService.this, AdActivityFirst.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service
                    // context, which has no task of its own.
                    adp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(adp);
                }

            } catch (Exception ignored) {
            }


        }
    }

    /**
     * Holds one ad's name, package and icon strings, each defaulting to an empty string rather
     * than null, plus three static lists shared across the app.
     */
    public static class AdData {
        String app_name = "";
        String package_name = "";
        String app_icon = "";
        public static ArrayList<AdData> arrAdDataStart = new ArrayList<>();
        public static ArrayList<AdData> arrAdDataInterstitial = new ArrayList<>();
        public static ArrayList<AdData> arrAdDataExit = new ArrayList<>();

        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        public static void setArrAdDataInterstitial(ArrayList<AdData> arrAdDataInterstitial) {
            AdData.arrAdDataInterstitial = arrAdDataInterstitial;
        }

        public static ArrayList<AdData> getArrAdDataStart() {
            return arrAdDataStart;
        }

        public static void setArrAdDataStart(ArrayList<AdData> arrAdDataStart) {
            AdData.arrAdDataStart = arrAdDataStart;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }
    }
}
