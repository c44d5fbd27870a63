package app.sync2;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.VolleyError;

import app.util2.AppUtils;

/**
 * Parses the raw body by request code: 16 as a JSON object passed to handleResponse, 20 as a JSON
 * array passed to onArrayReceived. Other codes reach neither method; a body that does not parse
 * is reported through onError.
 */
public abstract class SyncResponseHandler extends BaseSyncHandler {
    @Override
    public void onResponse(Context context, final String response, int requestType) {
        try {
            Log.d(AppUtils.publicAppPackage, "Data received in bidirectional"+response);
            if(requestType==16) {
                JSONObject jsonObject = new JSONObject(response);
                handleResponse(context, jsonObject);
            }
            else if(requestType==20){
                JSONArray jsonArray = new JSONArray(response);
                System.out.println("all data"+jsonArray.toString());
                onArrayReceived(context, jsonArray);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (requestType == 16 || requestType == 20) {
                onError(context, new VolleyError(e), requestType);
            }
        }
    }
    protected abstract void onArrayReceived(Context context, JSONArray jsonArray);
}
