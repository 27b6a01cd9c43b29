/*
 * Sets up a toolbar and a one-page ViewPager with its TabLayout, and sends both the toolbar arrow
 * and the back key through backToMain.
 */
package zenlazo.servicegenie;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The executive's assigned visits: TodayVisit is page 0 of the pager, which TodayVisit looks up
 * by the id viewpager. MainActivity finishes when it opens this screen, so back reopens it.
 */
public class AssignTask extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assign_task);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMain();
            }
        });

        // The pager gets its adapter before the tabs are set up, because setupWithViewPager builds
        // the tabs from the adapter's page titles.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager()));
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        backToMain();
    }

    /**
     * Starts MainActivity anew and then finishes, so this screen is not left on the back stack
     * under the new MainActivity.
     */
    private void backToMain() {
        startActivity(new Intent(AssignTask.this, MainActivity.class));
        finish();
    }
}
