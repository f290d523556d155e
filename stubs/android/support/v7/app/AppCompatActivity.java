// Stand-in for com.android.support:appcompat-v7 (not served here), for the dirchooser library:
// the old support activity is androidx's, as Jetifier would map it.
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
