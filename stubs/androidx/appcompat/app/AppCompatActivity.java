// Stands in for androidx.appcompat's AppCompatActivity: a FragmentActivity that can take its content layout in the
// constructor (set in onCreate, as androidx.activity's ComponentActivity does).
package androidx.appcompat.app;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private final int contentLayoutId;

    public AppCompatActivity() {
        this(0);
    }

    public AppCompatActivity(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentLayoutId != 0) setContentView(contentLayoutId);
    }
}
