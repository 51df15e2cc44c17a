// Stands in for the Flutter embedding's io.flutter.embedding.android.FlutterFragmentActivity: a FragmentActivity
// whose content is a FlutterFragment tagged "flutter_fragment"; subclasses configure the fragment's engine.
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
    public static final int FRAGMENT_CONTAINER_ID = 609893468;
    protected static final String TAG_FLUTTER_FRAGMENT = "flutter_fragment";

    private FlutterFragment flutterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(FRAGMENT_CONTAINER_ID);
        setContentView(container);
        flutterFragment = (FlutterFragment) getSupportFragmentManager().findFragmentByTag(TAG_FLUTTER_FRAGMENT);
        if (flutterFragment == null) {
            flutterFragment = new FlutterFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(FRAGMENT_CONTAINER_ID, flutterFragment, TAG_FLUTTER_FRAGMENT)
                    .commit();
        }
    }

    /** Called once the engine exists, before Dart runs; subclasses add their plugins here. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine, or null until the fragment is attached. */
    protected FlutterEngine getFlutterEngine() {
        return flutterFragment == null ? null : flutterFragment.getFlutterEngine();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterFragment.onActivityResult(requestCode, resultCode, data);
    }
}
