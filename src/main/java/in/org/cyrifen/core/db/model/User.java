/*
 * Holds one user's session and region data as plain mutable fields that are read and written only
 * through getters and setters, with no validation or conversion. Region data comes in four levels:
 * state, district, tehsil and village. Each level has separate names, codes and PCodes strings, a
 * current name and code, and a parallel userSelected set of codes and names. The only derived
 * value is getRegionInfo, which joins the four current names into one path string. No method keeps
 * a level's names and codes consistent, so callers must set them together.
 */
package in.org.cyrifen.core.db.model;

/**
 * Every field starts at the Java default until a setter is called: null for strings, 0 for
 * appState and language_id, and false for isLogin.
 */
public class User {

    /**
     * Stored and returned unchanged; this class gives no meaning to its values.
     */
    private int appState;
    private String username;
    /**
     * Kept as the exact String passed to setPassword; nothing here transforms, clears or masks it.
     */
    private String password;
    /**
     * Read through isLogin() and written through setLogin(), because the field name doubles as the
     * getter name.
     */
    private boolean isLogin;
    /**
     * Stored as an opaque string; no method in this class reads or checks it.
     */
    private String accessPolicy;

    /**
     * Each level's names, codes and PCodes are independent strings; this class neither splits them
     * nor checks that their entries line up.
     */
    private String stateNames;
    private String districtNames;
    private String tehsilNames;
    private String villageNames;
    /**
     * The four PCodes fields are exposed under the longer ParentCodes accessor names, for example
     * villagePCodes through getVillageParentCodes and setVillageParentCodes.
     */
    private String statePCodes;
    private String stateCodes;
    private String districtPCodes;
    private String districtCodes;
    private String tehsilPCodes;
    private String tehsilCodes;
    private String villagePCodes;
    private String villageCodes;
    /**
     * Stored and returned as given, with no transformation.
     */
    private String secretCode;
    /**
     * Each level's current code and name are set separately, and getRegionInfo reads only the
     * names, so a changed code with a stale name is not caught here.
     */
    private String currentVillageCode;
    private String currentVillageName;

    private String currentTehsilCode;
    private String currentTehsilName;

    private String currentDistrictCode;
    private String currentDistrictName;

    private String currentStateCode;
    private String currentStateName;


    /*--- this will be used to make a custom region selection ---*/
    private String userSelectedStateCodes;
    private String userSelectedDistrictCodes;
    private String userSelectedTehsilCodes;
    private String userSelectedVillageCodes;
    private String userSelectedStateNames;
    private String userSelectedDistrictNames;
    private String userSelectedTehsilNames;
    private String userSelectedVillageNames;

    /**
     * A snake-case long behind getLanguageId and setLanguageId.
     */
    private long language_id;
    private String currentRegionCode;//this is the most recent selected region
    /**
     * The default and old region values are independent of currentRegionCode; no method here
     * copies one into another when the region changes.
     */
    private String defaultRegionCode;
    private String oldRegionCode;
    private String oldRegionName;

    public int getAppState() {
        return appState;
    }

    public void setAppState(int appState) {
        this.appState = appState;
    }

    public String getUserSelectedStateNames() {
        return userSelectedStateNames;
    }

    public void setUserSelectedStateNames(String userSelectedStateNames) {
        this.userSelectedStateNames = userSelectedStateNames;
    }

    public String getUserSelectedStateCodes() {
        return userSelectedStateCodes;
    }

    public void setUserSelectedStateCodes(String userSelectedStateCodes) {
        this.userSelectedStateCodes = userSelectedStateCodes;
    }

    public String getUserSelectedDistrictNames() {
        return userSelectedDistrictNames;
    }

    public void setUserSelectedDistrictNames(String userSelectedDistrictNames) {
        this.userSelectedDistrictNames = userSelectedDistrictNames;
    }

    public String getUserSelectedDistrictCodes() {
        return userSelectedDistrictCodes;
    }

    public void setUserSelectedDistrictCodes(String userSelectedDistrictCodes) {
        this.userSelectedDistrictCodes = userSelectedDistrictCodes;
    }

    public String getUserSelectedTehsilNames() {
        return userSelectedTehsilNames;
    }

    public void setUserSelectedTehsilNames(String userSelectedTehsilNames) {
        this.userSelectedTehsilNames = userSelectedTehsilNames;
    }

    public String getUserSelectedTehsilCodes() {
        return userSelectedTehsilCodes;
    }

    public void setUserSelectedTehsilCodes(String userSelectedTehsilCodes) {
        this.userSelectedTehsilCodes = userSelectedTehsilCodes;
    }

    public String getUserSelectedVillageNames() {
        return userSelectedVillageNames;
    }

    public void setUserSelectedVillageNames(String userSelectedVillageNames) {
        this.userSelectedVillageNames = userSelectedVillageNames;
    }

    public String getUserSelectedVillageCodes() {
        return userSelectedVillageCodes;
    }

    public void setUserSelectedVillageCodes(String userSelectedVillageCodes) {
        this.userSelectedVillageCodes = userSelectedVillageCodes;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldRegionName() {
        return oldRegionName;
    }

    public void setOldRegionName(String oldRegionName) {
        this.oldRegionName = oldRegionName;
    }

    public String getOldRegionCode() {
        return oldRegionCode;
    }

    public void setOldRegionCode(String oldRegionCode) {
        this.oldRegionCode = oldRegionCode;
    }

    public String getCurrentStateName() {
        return currentStateName;
    }

    public void setCurrentStateName(String currentStateName) {
        this.currentStateName = currentStateName;
    }

    public String getCurrentDistrictName() {
        return currentDistrictName;
    }

    public void setCurrentDistrictName(String currentDistrictName) {
        this.currentDistrictName = currentDistrictName;
    }

    public String getCurrentVillageName() {
        return currentVillageName;
    }

    public void setCurrentVillageName(String currentVillageName) {
        this.currentVillageName = currentVillageName;
    }

    public String getCurrentTehsilName() {
        return currentTehsilName;
    }

    public void setCurrentTehsilName(String currentTehsilName) {
        this.currentTehsilName = currentTehsilName;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Only sets the flag; nothing else on the user, such as the current region, is reset by it.
     */
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public long getLanguageId() {
        return language_id;
    }

    public void setLanguageId(long language_id) {
        this.language_id = language_id;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public void setSecretCode(String secretCode) {
        this.secretCode = secretCode;
    }

    public String getVillageNames() {
        return villageNames;
    }

    public void setVillageNames(String villageNames) {
        this.villageNames = villageNames;
    }

    public String getTehsilNames() {
        return tehsilNames;
    }

    public void setTehsilNames(String tehsilNames) {
        this.tehsilNames = tehsilNames;
    }

    public String getDistrictNames() {
        return districtNames;
    }

    public void setDistrictNames(String districtNames) {
        this.districtNames = districtNames;
    }

    public String getStateNames() {
        return stateNames;
    }

    public void setStateNames(String stateNames) {
        this.stateNames = stateNames;
    }

    public String getAccessPolicy() {
        return accessPolicy;
    }

    public void setAccessPolicy(String accessPolicy) {
        this.accessPolicy = accessPolicy;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVillageCodes() {
        return villageCodes;
    }

    public void setVillageCodes(String villageCodes) {
        this.villageCodes = villageCodes;
    }

    public String getTehsilCodes() {
        return tehsilCodes;
    }

    public void setTehsilCodes(String tehsilCodes) {
        this.tehsilCodes = tehsilCodes;
    }

    public String getStateCodes() {
        return stateCodes;
    }

    public void setStateCodes(String stateCodes) {
        this.stateCodes = stateCodes;
    }

    public String getDistrictCodes() {
        return districtCodes;
    }

    public void setDistrictCodes(String districtCodes) {
        this.districtCodes = districtCodes;
    }

    public String getVillageParentCodes() {
        return villagePCodes;
    }

    public void setVillageParentCodes(String villagePCodes) {
        this.villagePCodes = villagePCodes;
    }

    public String getTehsilParentCodes() {
        return tehsilPCodes;
    }

    public void setTehsilParentCodes(String tehsilPCodes) {
        this.tehsilPCodes = tehsilPCodes;
    }

    public String getDistrictParentCodes() {
        return districtPCodes;
    }

    public void setDistrictParentCodes(String districtPCodes) {
        this.districtPCodes = districtPCodes;
    }

    public String getStateParentCodes() {
        return statePCodes;
    }

    public void setStateParentCodes(String statePCodes) {
        this.statePCodes = statePCodes;
    }

    public String getCurrentDistrictCode() {
        return currentDistrictCode;
    }

    /**
     * The setters for the current codes take parameters named without the Code suffix, but each
     * one stores into the matching Code field.
     */
    public void setCurrentDistrictCode(String currentDistrict) {
        this.currentDistrictCode = currentDistrict;
    }

    public String getCurrentStateCode() {
        return currentStateCode;
    }

    public void setCurrentStateCode(String currentState) {
        this.currentStateCode = currentState;
    }

    public String getCurrentTehsilCode() {
        return currentTehsilCode;
    }

    public void setCurrentTehsilCode(String currentTehsil) {
        this.currentTehsilCode = currentTehsil;
    }

    public String getCurrentVillageCode() {
        return currentVillageCode;
    }

    public void setCurrentVillageCode(String currentVillage) {
        this.currentVillageCode = currentVillage;
    }

    public String getCurrentRegionCode() {
        return currentRegionCode;
    }

    public void setCurrentRegionCode(String currentRegionCode) {
        this.currentRegionCode = currentRegionCode;
    }

    public String getDefaultRegionCode() {
        return defaultRegionCode;
    }

    public void setDefaultRegionCode(String defaultRegionCode) {
        this.defaultRegionCode = defaultRegionCode;
    }

    /**
     * Joins the current state, district, tehsil and village names in that order, separated by
     * space-slash-space, so names S, D, T and V give S / D / T / V. A name that was never set is
     * null, and string concatenation renders it as the text null, as in S / null / null / null.
     */
    public String getRegionInfo(){
        return getCurrentStateName()+" / "+
                getCurrentDistrictName()+" / "+
                getCurrentTehsilName()+" / "+
                getCurrentVillageName();
    }
}
