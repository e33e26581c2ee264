package com.brironex.BriroNex;

import android.app.Application;

/**
 * Application subclass that adds nothing to the Application lifecycle.
 */
public class BriroNexAppBase extends Application {
}
