package app.sync2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.household.ComplaintDao;
import app.household.SyncInfoTable;
import app.household.IndividualMasterController;
import app.model.Asset;
import app.model.Review;
import app.sync.SyncConfig;
import app.sync.SyncRequest;
import app.sync.SyncRequestQueue;
import app.util2.AppUtils;
import app.util2.ObjectPair;

class IndEntitlementComplaintSyncManager extends SyncResponseHandler {
    private static IndEntitlementComplaintSyncManager myInstance;
    private HashMap params = new HashMap();
    private String baseUrl;
    private SyncManager callback;
    private int dataOffset = 0;
    private JSONObject response;
    private SyncRequestQueue requestQueue = new SyncRequestQueue();
    private int responseCount = 0;

    private IndEntitlementComplaintSyncManager() {
    }

    public static synchronized IndEntitlementComplaintSyncManager getInstance() {
        if (myInstance == null) {
            myInstance = new IndEntitlementComplaintSyncManager();
        }
        return myInstance;
    }

    private void saveLastSync(Context ctx, String syncTimestamp) {
        Review sync = new Review();
        sync.setComment(syncTimestamp);
        sync.setAuthor("ind_entitlement_complaints");
        try {
            SyncInfoTable.getInstance().save(sync);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.callback.onSyncDone(ctx, "ind_entitlement_complaints", this);
    }

    private void onSyncFinished() {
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
    void handleResponse(Context ctx, JSONObject response) {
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
                AppUtils.itemList.add(new ObjectPair("ind_entitlement_complaints data not downloaded", "Individual Complaints data not download. error is '" + response.getString("text") + "'"));
                callback.onSyncDone(ctx, "ind_entitlement_complaints", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSyncDone(ctx, "ind_entitlement_complaints", this);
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
        lastSync = sit.getLastSyncTime("ind_entitlement_complaints");
        baseUrl = SyncConfig.SyncUrls.buildTableUrl("ind_entitlement_complaints", Long.toString(lastSync));
        params.put("lastSyncTimestamp", Long.toString(lastSync));
        String orgId = AppUtils.getPrefOrZero(ctx, "org");
        params.put("org_id", orgId);
        requestPage(ctx);
    }

    @Override
    protected void onArrayReceived(Context context, JSONArray res) {
        List<Asset> idCards;
        try {
            Log.d(AppUtils.publicAppPackage,"Response received:  ind_entitlement_complaints "+res.toString()+" length is "+res.length());
            this.responseCount--;
            JSONArray responses = new JSONArray(res.toString());
            for (int i = 0; i < responses.length(); i++) {
                JSONObject resp = responses.getJSONObject(i);
                if (resp.getInt("status") == 1) {
                     long id = Long.parseLong(resp.getString("p_id"));
                    HashMap hm = new HashMap();
                    hm.put("comp_id", Long.toString(id));
                    idCards = ComplaintDao.getInstance().findByMap(hm);
                    if (idCards.size() <= 0) {
                        Log.i(AppUtils.publicAppPackage, "No indEntitlementComplaints found with id " + id);
                    } else {
                        Asset idCard = (Asset) idCards.get(0);
                        idCard.setLevel(0);
                        ComplaintDao.getInstance().update(idCard, hm);
                    }
                }else if (resp.getInt("status") == -1) {
                    AppUtils.itemList.add(new ObjectPair("ind_entitlement_complaints detail with Id "+resp.getInt("p_id")+" was not sync successfully", "Individual's Grievance detail with Id "+resp.getInt("p_id")+" was not sync successfully"));
                    Log.i(AppUtils.publicAppPackage, "ind_entitlement_complaints status code is -1 and id is "+resp.getInt("p_id")+" and message is "+resp.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // finish once every upload request has been answered
            if (responseCount == 0) {
                onSyncFinished();
            }
        }

    }

     void processPage(Context ctx) {
        try {
            JSONArray a = this.response.getJSONArray("text");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Asset idCard = new Asset();
                idCard.setCode(o.getString("ind_id"));
                idCard.setCodeId(IndividualMasterController.getInstance().getPidByEcId(o.getString("ind_id")));
                idCard.setCreatedAt(Long.parseLong(o.getString("sc_id")));
                idCard.setBody(o.getString("comp_date"));
                idCard.setSummary(o.getString("comp_desc"));
                idCard.setEnabled(AppUtils.isTrue(o.getString("is_resolved")));
                if (o.has("photo_proof") && AppUtils.isNonEmpty(o.getString("photo_proof"))) {
                    idCard.setData(o.getString("photo_proof").getBytes());
                }
                if (AppUtils.isNonEmpty(o.getString("gr_id"))) {
                    idCard.setUpdatedAt(o.getInt("gr_id"));
                }
                idCard.setOwner(o.getString("create_by"));
                idCard.setRemark(o.getString("update_by"));
                idCard.setSource(o.getString("create_date"));
                idCard.setAlias(o.getString("update_date"));
                idCard.setLevel(0);
                try {
                    ComplaintDao.getInstance().upsert(idCard);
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
            callback.onSyncDone(ctx, "ind_entitlement_complaints", this);
        }
    }

     void uploadChanges(Context ctx, SyncManager callback, int requestType) {
        this.callback = callback;
        try {
            List<Asset> uploadHousehold = new ArrayList<Asset>();
            HashMap filters = new HashMap();
            filters.put("sync_type", Integer.toString(2));
            List<Asset> mobileHouseHolds1 = ComplaintDao.getInstance().findByMap(filters);
            uploadHousehold.addAll(mobileHouseHolds1);
            HashMap filters2 = new HashMap();
            filters2.put("sync_type", Integer.toString(1));
            List<Asset> mobileHouseHolds = ComplaintDao.getInstance().findByMap(filters2);
            uploadHousehold.addAll(mobileHouseHolds);
            if (uploadHousehold.size() <= 0) {
                onSyncFinished();
                return;
            }
            int divisionResult = 0;
            if (uploadHousehold.size() % 5 != 0) {
                divisionResult = 1;
            }
            int size = uploadHousehold.size() / 5;
            for (int i = 0; i < size + divisionResult; i++) {
                JSONObject object = new JSONObject();
                JSONArray dataArray = new JSONArray();
                for (int j = 0; j < 5 && ((i * 5) + j) < uploadHousehold.size(); j++) {
                    Asset adult = uploadHousehold.get((i * 5) + j);
                    JSONObject obj = new JSONObject();
                    obj.put("p_id", adult.getId());
                    obj.put("ind_id", AppUtils.wrapWithMarkers(adult.getCode()));
                    obj.put("sc_id", adult.getCreatedAt());
                    obj.put("comp_date", AppUtils.wrapWithMarkers(adult.getBody()));
                    obj.put("comp_desc", AppUtils.wrapWithMarkers(adult.getSummary()));
                    obj.put("is_resolved", AppUtils.boolToString(adult.isEnabled()));
                    obj.put("gr_id", adult.getUpdatedAt());
                    if (adult.getLevel() == 2) {
                        obj.put("create_by", AppUtils.wrapWithMarkers(adult.getOwner()));
                        obj.put("create_date", AppUtils.wrapWithMarkers(adult.getSource()));
                        if (AppUtils.isNonEmpty(adult.getRemark()) && AppUtils.isNonEmpty(adult.getAlias())) {
                            try {
                                if (!adult.getRemark().equals(null) && !adult.getRemark().equals("null")) {
                                    obj.put("update_by", AppUtils.wrapWithMarkers(adult.getRemark()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!adult.getAlias().equals(null) && !adult.getAlias().equals("null")) {
                                    obj.put("update_date", AppUtils.wrapWithMarkers(adult.getAlias()));
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else if (adult.getLevel() == 1) {
                        obj.put("where_string", "ind_id = " + AppUtils.wrapWithMarkers(adult.getCode()) + " AND sc_id = " + adult.getCreatedAt());
                        try {
                            if (!adult.getRemark().equals(null) && !adult.getRemark().equals("null")) {
                                obj.put("update_by", AppUtils.wrapWithMarkers(adult.getRemark()));
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                        try {
                            if (!adult.getAlias().equals(null) && !adult.getAlias().equals("null")) {
                                obj.put("update_date", AppUtils.wrapWithMarkers(adult.getAlias()));
                            }
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }
                    obj.put("sync_type", adult.getLevel());
                    dataArray.put(obj);
                }
                object.put("data", dataArray);
                object.put("table_name", "ind_entitlement_complaints");
                object.put("expected_return_columns", "ind_id");
                String orgId = AppUtils.getPrefOrZero(ctx, "org");
                object.put("org_id",orgId);
                HashMap params = new HashMap();
                params.put("tableData", object.toString());
                System.out.println("tableData"+params.toString());
                System.out.println("request IndEntitlementComplaintSyncManager==="+object.toString());

                SyncRequest request = new SyncRequest(20, this, ctx, requestType, SyncConfig.SyncUrls.getBaseUrl(), params);
                this.requestQueue.enqueue(request);
                this.responseCount++;
                Log.d(AppUtils.publicAppPackage, "ind_entitlement_complaints's request send");
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }
}
