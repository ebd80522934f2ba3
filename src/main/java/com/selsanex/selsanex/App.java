package com.selsanex.selsanex;

import android.app.Application;

public class App extends Application {
    public static App self;

    // global var of the unit that was requested through the cardAdapter
    // and shared with the CardPreviewActivity - to make the user act upon the current superHero's request
    public SuperHero previewRequestedSuperHeroObject;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set once at startup so any component can reach the shared hero through App.self; it is
        // null before this runs.
        self = this;
    }
}
