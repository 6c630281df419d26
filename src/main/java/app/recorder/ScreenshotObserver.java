/*
 * Reacts to media store change notifications and reports new screenshots. onChange passes on only
 * URIs made of the external images URI plus a numeric id. handleUri queries that row's id, display
 * name and file path. It accepts the row when the path contains "screenshots/" and the name starts
 * with "screenshot", ignoring case, and posts the entry to the listener on the main thread.
 * lastUri stops the same URI from being reported twice in a row. Exceptions in the callbacks are
 * swallowed.
 */
package app.recorder;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

public class ScreenshotObserver extends ContentObserver {
    private final String[] projection;
    private final ScreenshotWatcher.ScreenshotListener listener;
    private ContentResolver resolver;
    private String lastUri;
	private final String externalUri;

    public ScreenshotObserver(Handler handler, ContentResolver contentResolver, ScreenshotWatcher.ScreenshotListener screenshotListener) {
        super(handler);
		// These are the columns readInfo reads. "_data" holds the file path.
		this.projection = new String[]{"_id", "_display_name", "_data"};
		this.externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
		this.lastUri = "";
		this.resolver = contentResolver;
        this.listener = screenshotListener;
    }

	
	@SuppressLint({"Range"})
    private LogEntry readInfo(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        // Both tests ignore case, so a name like Screenshot_1.png under a Screenshots/ folder
        // passes. A null name or path throws, and onChange swallows the error.
        if (isScreenshotPath(path) && isScreenshotName(displayName)) {
            return new LogEntry(id, displayName, path);
        }
        return null;
    }
	
	private void handleUri(Uri uri) {
		final LogEntry logEntry;
		// Skip the uri that was already reported
		if (uri == null || this.lastUri == null || (!uri.toString().equals(this.lastUri))) {
			Cursor cursor = null;
			try {
				cursor = this.resolver.query(uri, this.projection, null, null, null);
				if (cursor != null && cursor.moveToFirst() && (logEntry = readInfo(cursor)) != null) {
					this.lastUri = uri.toString();
					// The query runs on the observer's handler thread, and the listener is called
					// on the main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							ScreenshotObserver.this.listener.onScreenshot(logEntry);
						}
					});
				}
			} finally {
				// The cursor is closed even when readInfo throws.
				if (cursor != null)
					cursor.close();
			}
		}
	}
	
	
    private boolean isScreenshotName(String name) {
        return name.toLowerCase().startsWith("screenshot");
    }
	
	private boolean isMediaUri(Uri uri) {
		// Matches only the collection URI followed by digits, so notifications for the collection
		// itself are ignored.
		return uri.toString().matches(this.externalUri + "/[0-9]+");
	}	
	private boolean isScreenshotPath(String path) {
        return path.toLowerCase().contains("screenshots/");
    }

    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }
	
	
    public void onChange(boolean selfChange) {
        try {
            super.onChange(selfChange);
        } catch (Exception e) {
        }
    }

    /**
     * A null uri throws inside isMediaUri and is swallowed.
     */
    public void onChange(boolean selfChange, Uri uri) {
        try {
            super.onChange(selfChange, uri);
			if(isMediaUri(uri)){
				handleUri(uri);
			}
        } catch (Exception e) {
			
        }
    }
}
