package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.IdcardHhRelationTable;
import app.household.SyncInfoTable;
import app.household.HouseholdMasterTable;
import app.model.HouseholdMember;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class IdCardHhRelationSyncManager extends SyncResponseHandler {
    private static IdCardHhRelationSyncManager myInstance;
    private HashMap params = new HashMap();
    private String baseUrl;
    private int dataOffset = 0;
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    private SyncManager callback;

    private IdCardHhRelationSyncManager() {
    }

    public static synchronized IdCardHhRelationSyncManager getInstance() {
        if (myInstance == null) {
            myInstance = new IdCardHhRelationSyncManager();
        }
        return myInstance;
    }

    private void saveLastSync(Context ctx, String syncTimestamp) {
        Review sync = new Review();
        sync.setComment(syncTimestamp);
        sync.setAuthor("idcard_hh_relation");
        try {
            SyncInfoTable.getInstance().save(sync);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.callback.onSyncDone(ctx, "idcard_hh_relation", this);
    }

    private void requestPage(Context ctx) {
        String url = baseUrl;
        url += "&dataLimit=1000&dataOffset=" + this.dataOffset;
        String orgId = AppUtils.getPrefOrZero(ctx, "org");
        params.put("org_id", orgId);
        SyncRequest request = new SyncRequest(16, this, ctx, 0, url, params);
        this.requestQueue.enqueue(request);
    }

    @Override
    public void handleResponse(Context ctx, JSONObject response) {
        this.response = response;
        try {
            if (response.getInt("responseType") == 1) {
                processPage(ctx);
            } else if (this.response.getInt("responseType") == 2) {
                baseUrl = "";
                dataOffset = 0;
                params.clear();
                saveLastSync(ctx, response.getString("lastSyncTimestamp"));
            } else if (this.response.getInt("responseType") == -1) {
                AppUtils.itemList.add(new ObjectPair("idcard_hh_relation data not downloaded", "ID Card Household Relations data not download. error is '"+response.getString("text")+"'"));
                callback.onSyncDone(ctx,"idcard_hh_relation",this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startSync(Context ctx, int requestType, SyncManager callback) {
        this.callback = callback;
        long lastSync = 0;
        SyncInfoTable sit = null;
        try {
            sit = SyncInfoTable.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastSync = sit.getLastSyncTime("idcard_hh_relation");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("idcard_hh_relation", Long.toString(lastSync));
        params.put("lastSyncTimestamp", Long.toString(lastSync));
        String orgId = AppUtils.getPrefOrZero(ctx, "org");
        params.put("org_id",orgId);
        requestPage(ctx);
    }

    @Override
    protected void onArrayReceived(Context context, JSONArray response) {
        try {
            Log.d(AppUtils.publicAppPackage, "Response recieved: idcard_hh_relation "+response.toString()+" length is "+response.length());
            JSONArray responses = new JSONArray(response.toString());
            for (int i = 0; i < responses.length(); i++) {
                JSONObject resp = responses.getJSONObject(i);
                if (resp.getInt("status") == 1) {
                    IdcardHhRelationTable.getInstance().markSynced(Long.parseLong(resp
                            .getString("p_id")), Long.parseLong(resp.getString("id")));
                }else if (resp.getInt("status") == -1)  {
                    AppUtils.itemList.add(new ObjectPair("idcard_hh_relationdetails with Id "+resp.getInt("p_id")+" was not sync successfully", "Household's ID card details with Id "+resp.getInt("p_id")+" was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage, "idcard_hh_relation status code is -1 and id is "+resp.getInt("p_id")+" and message is "+resp.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void processPage(Context ctx) {
        JSONArray a;
        try {
            a = this.response.getJSONArray("text");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                HouseholdMember idcRelation = new HouseholdMember();
                idcRelation.setPosition(o.getInt("id"));
                idcRelation.setCode(o.getString("hh_id"));
                idcRelation.setPersonId(HouseholdMasterTable.getInstance().getPidByHhId(o.getString("hh_id")));
                idcRelation.setLabel(o.getString("id_code"));
                idcRelation.setName(o.getString("create_by"));
                idcRelation.setTag(o.getString("update_by"));
                idcRelation.setText(o.getString("create_date"));
                idcRelation.setSummary(o.getString("update_date"));
                idcRelation.setCount(0);
                try {
                    IdcardHhRelationTable.getInstance().save(idcRelation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (a.length() < 1000) {
                this.dataOffset = 0;
                saveLastSync(ctx, this.response.getString("lastSyncTimestamp"));
                return;
            }
            this.dataOffset += 1000;
            requestPage(ctx);
        } catch (JSONException e2) {
            e2.printStackTrace();
            this.callback.onSyncDone(ctx, "idcard_hh_relation", this);
        }
    }

    public void uploadChanges(Context ctx, SyncManager callback, int requestType) {
        this.callback = callback;
        try {
            List<HouseholdMember> uploadHouseholds = new ArrayList<HouseholdMember>();
            HashMap filters = new HashMap();
            filters.put("sync_type", Integer.toString(2));
            List<HouseholdMember> mobileIdcardRelation1 = IdcardHhRelationTable.getInstance().findByFilters(filters);
            uploadHouseholds.addAll(mobileIdcardRelation1);
            HashMap filters2 = new HashMap();
            filters2.put("sync_type", Integer.toString(1));
            List<HouseholdMember> mobileIdcardRelation2 = IdcardHhRelationTable.getInstance().findByFilters(filters2);
            uploadHouseholds.addAll(mobileIdcardRelation2);
            if (uploadHouseholds.size() <= 0) {
                Log.i(AppUtils.publicAppPackage, "There is nothing to sync in idcard_hh_relation");
                return;
            }
            int divisionResult = 0;
            if (uploadHouseholds.size() % 5 != 0) {
                divisionResult = 1;
            }
            int requestCount  = uploadHouseholds.size() / 5 + divisionResult;
            for (int i = 0; i < requestCount; i++) {
                JSONArray dataArray = new JSONArray();
                for (int j = 0; j < 5 && ((i * 5) + j) < uploadHouseholds.size(); j++) {
                    int householdIndex = (i * 5) + j;
                    HouseholdMember household = uploadHouseholds.get(householdIndex);
                    JSONObject obj = new JSONObject();
                    obj.put("p_id", household.getPersonId());
                    obj.put("id", household.getPosition());
                    obj.put("hh_id", AppUtils.wrapWithMarkers(household.getCode()));
                    obj.put("id_code", AppUtils.wrapWithMarkers(household.getLabel()));
                    if (household.getCount() == 2) {
                        obj.put("create_by", AppUtils.wrapWithMarkers(household.getName()));
                        obj.put("create_date", AppUtils.wrapWithMarkers(household.getText()));
                        if (AppUtils.isNonEmpty(household.getTag()) && AppUtils.isNonEmpty(household.getSummary())) {
                            try {
                                if (!household.getTag().equals(null) && !household.getTag().equals("null")) {
                                    obj.put("update_by", AppUtils.wrapWithMarkers(household.getTag()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!household.getSummary().equals(null) && !household.getSummary().equals("null")) {
                                    obj.put("update_date", AppUtils.wrapWithMarkers(household.getSummary()));
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else if (household.getCount() == 1) {
                        obj.put("where_string", "hh_id = " + AppUtils.wrapWithMarkers(household.getCode()) + " AND id = " + household.getPosition());
                        try {
                            if (!household.getTag().equals(null) && !household.getTag().equals("null")) {
                                obj.put("update_by", AppUtils.wrapWithMarkers(household.getTag()));
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                        try {
                            if (!household.getSummary().equals(null) && !household.getSummary().equals("null")) {
                                obj.put("update_date", AppUtils.wrapWithMarkers(household.getSummary()));
                            }
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }
                    obj.put("sync_type", household.getCount());
                    dataArray.put(obj);
                }
                JSONObject object = new JSONObject();
                object.put("data", dataArray);
                object.put("table_name", "idcard_hh_relation");
                object.put("expected_return_columns", "id,hh_id");
                String orgId = AppUtils.getPrefOrZero(ctx,"org");
                object.put("org_id",orgId);
                HashMap params = new HashMap();
                params.put("tableData", object.toString());
                System.out.println("tableData"+params.toString());
                System.out.println("request IdCardHHRelationSyncManager==="+object.toString());
                SyncRequest request = new SyncRequest(20, this, ctx, requestType, SyncConfig.SyncUrls.getBaseUrl(), params);
                this.requestQueue.enqueue(request);
                Log.d(AppUtils.publicAppPackage, "idcard_hh_relation's request send: "+object.toString());
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }
}
