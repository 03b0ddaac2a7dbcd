/*
 * Hosts the backup and restore navigation graph, with the start screen picked from GlobalData's
 * restore flag: backup info when the flag is false, restore scan when it is true. A back press
 * clears the flag after the default back handling, so the next launch starts in the backup flow.
 */
package com.callarix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.Navigation;

import com.callarix.model.GlobalData;

public class BackupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);


        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavInflater navInflater = navController.getNavInflater();
        NavGraph graph = navInflater.inflate(R.navigation.nav_graph);

        if(!GlobalData.getInstance().isRestoreFlow()){
            graph.setStartDestination(R.id.backupInfoFragment);
        }
        else {
            graph.setStartDestination(R.id.restoreScanFragment);
        }
        // The graph is set only after its start destination is changed, so the chosen screen is
        // the one shown first.
        navController.setGraph(graph);


    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(GlobalData.getInstance().isRestoreFlow()){
            GlobalData.getInstance().setRestoreFlow(false);
        }

    }
}
