/*
 * Lists every file in the "RGB Backup" folder on external storage and deletes the one the user
 * taps after a yes/no confirmation. The click listener saves the tapped row in mTextView so the
 * dialog buttons can read its name later. Either button ends the activity, and "No" also
 * relaunches it with the same intent.
 */
package selravo.bluetoothtRGB;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class BackUpDeleteActivity extends Activity {
	
	private static final boolean D = true;     
	private static final String TAG = "LogLoadActivity";
	
    private ArrayAdapter<String> FileList;
    private TextView mTextView;

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.backup_load);
	
        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);

        // If the folder does not exist, listFiles returns null and the length check throws, so the
        // catch shows "no files" and closes the screen.
        try {
	        // Initialize array adapters of file names.
	        FileList = new ArrayAdapter<String>(this, R.layout.file_name);

	        // Find and set up the ListView for the backup files
	        ListView Backup_Load_ListView = (ListView) findViewById(R.id.backup_load_ListView);
	        Backup_Load_ListView.setAdapter(FileList);
	        Backup_Load_ListView.setOnItemClickListener(mFileClickListener);
        
            File dir = new File(Environment.getExternalStorageDirectory()
            					+"/RGB Backup/"); 
            File[] filelist =dir.listFiles(); 
            if (filelist.length > 0) {
            	for(int i = 0 ; i < filelist.length ; i++) {
            		FileList.add(filelist[i].getName());
            	}
            } else {
            	// This placeholder row is clickable too, and confirming on it targets a file
            	// literally named "no files".
            	String noFiles = "no files";
    	        FileList.add(noFiles);
            }
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "no files", Toast.LENGTH_SHORT).show();	        
        	finish();
        }
    }

    // The on-click listener for the file list
    private OnItemClickListener mFileClickListener = new OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
    		mTextView = (TextView) v;

    		new AlertDialog.Builder(BackUpDeleteActivity.this)
    		.setTitle("Really delete this file ?")
    		.setMessage(mTextView.getText().toString())
    		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    			@Override
				public void onClick(DialogInterface dialog, int which) { 
    				String Fname = mTextView.getText().toString();
    		 	        
    				// Delete file
    				try {    			
    		            File dir = new File(Environment.getExternalStorageDirectory()
    		            					+"/RGB Backup/"); 
    		            File file = new File(dir, Fname);
    		            // File.delete reports failure by returning false rather than throwing, so
    		            // a missing file reaches finish without any toast.
    		            file.delete();
    		            // Context.deleteFile also removes a file of the same name from the app's
    		            // private storage, returning false when there is none.
    		            deleteFile(Fname);
    				} catch (Exception e) {
    					e.printStackTrace();
    					Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    				}
    				// No result is set on this path, so the caller still receives the
    				// RESULT_CANCELED set in onCreate.
    				finish();
    			}
    		})
    		.setNegativeButton("No", new DialogInterface.OnClickListener() {
    			@Override
				public void onClick(DialogInterface dialog, int which) { 
    				finish();
    				// Relaunching with getIntent() reopens this screen with a freshly read file
    				// list.
    				startActivity(getIntent());
    			}
    		})
    		.show();
    	}
    };     
}
