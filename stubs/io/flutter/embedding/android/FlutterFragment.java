// Stands in for the Flutter embedding's io.flutter.embedding.android.FlutterFragment: it owns the engine,
// has its host configure it, attaches the engine's plugins to the host activity and forwards activity results.
// Its view is the Flutter surface (a plain container here: nothing is rendered; platform views go into it).
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {
    private FlutterEngine flutterEngine;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Always a fresh engine here; the embedding can instead use a cached engine the host
        // names.
        flutterEngine = new FlutterEngine(context);
        flutterEngine.getPlugins().attachToActivity(requireActivity());
        if (getActivity() instanceof FlutterFragmentActivity) {
            ((FlutterFragmentActivity) getActivity()).configureFlutterEngine(flutterEngine);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout flutterView = new FrameLayout(requireContext());
        flutterEngine.getPlatformViewsController().attachToView(flutterView);
        return flutterView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        flutterEngine.destroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        flutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data);
    }
}
