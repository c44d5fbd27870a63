/*
 * A static registry for a context and four service objects. Each setter stores a reference for the
 * life of the process, and each getter returns it, or null if its setter has not run yet. A
 * context stored here, even an Activity, stays referenced until it is replaced. setContext also
 * prints the context to standard output.
 */
package app.util2;

import android.content.Context;

import app.model.Asset;
import app.model.Document;
import app.model.Document2;
import app.model.Person;

public abstract class ServiceLocator {
    private static Document appService;
    private static Person userService;
    private static Asset tokenService;
    private static Document2 dataService;
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static Document2 getDataService() {
        return dataService;
    }

    public static Asset getTokenService() {
        return tokenService;
    }

    public static Person getUserService() {
        return userService;
    }

    public static Document getAppService() {
        return appService;
    }

    public static void setContext(Context appContext) {
        context = appContext;
        System.out.println("CONTEXT---->" + getContext());
    }

    public static void setDataService(Document2 service) {
        dataService = service;

    }

    public static void setTokenService(Asset service) {
        tokenService = service;

    }

    public static void setUserService(Person service) {
        userService = service;
    }

    public static void setAppService(Document service) {
        appService = service;
    }

}
