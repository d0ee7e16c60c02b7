package citrix.android.app;

import citrix.android.content.ContextWrapper;

/**
 * Call-site wrappers for android.app.Application: getApplicationContext, getResources,
 * getSystemService and getBaseContext are the inherited Context and ContextWrapper ones.
 */
public class Application extends ContextWrapper {
}
