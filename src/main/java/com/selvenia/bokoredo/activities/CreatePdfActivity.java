/*
 * Lets the user pick a create or resend mode, enter an email name with suggestions from earlier
 * entries, then turn the images in the current folder's original directory into one PDF and hand
 * it to an email app. Touches on the two mode buttons set selector; the email button checks the
 * mode and the name and shows a confirmation panel; confirming runs CreatorPdf in the background,
 * whose onPostExecute calls sendFileToEmail. Each image becomes one 500-unit-wide page with a date
 * stripe and an optional comment read from the database. The typed name and the set of past names
 * persist in shared preferences on every pause, and a RESULT_OK from the chooser returns to
 * HomeActivity.
 */
package com.selvenia.bokoredo.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selvenia.bokoredo.R;
import com.selvenia.bokoredo.db.DataBaseOperations;
import com.selvenia.bokoredo.logger.Log;
import com.selvenia.bokoredo.objects.FileObject;
import com.selvenia.bokoredo.objects.FolderItem;
import com.pdfjet.CoreFont;
import com.pdfjet.Font;
import com.pdfjet.Image;
import com.pdfjet.Line;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.TextLine;
import com.selvenia.bokoredo.utilits.AsyncTask;
import com.selvenia.bokoredo.utilits.FileUtilit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CreatePdfActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set only on ACTION_UP in onTouch; it picks the email subject in sendFileToEmail, and
     * onEmailButtonClick will not go on while it is 0.
     */
    private short selector = 0; // 0 - nothing, 1 - create, 2 - resend

    /**
     * View id of the mode button now selected, or 0 for none; onTouch compares against it so that
     * tapping the selected button again neither re-animates it nor shrinks it.
     */
    private int selectorId = 0;
    private static final String EMAIL_NAME = "emailname";
    private static final String ADDRESSES = "addresses";
    private static final String NAME = "name";
    private static final String PREFS_NAME = "email_name";
    /**
     * Snapshot of the stored address set, taken once in onCreate; names that onPause adds to
     * preferences show up as suggestions only after the activity is created again.
     */
    private Object[] addresses_st;
    private Animation press_button;

    EditText emailname;

    /**
     * Appended to the trimmed typed name to form the recipient address passed to CreatorPdf.
     */
    public static final String bokaredome = "@mail.example";

    private ListView addressesListView;
    /**
     * Rebuilt on each showAddressesList call; the list's item click reads it by position, so it
     * must match the adapter's data.
     */
    private ArrayList<HashMap<String, String>> myArrList;

    /**
     * Set to true just before the chooser opens in sendFileToEmail and cleared again in onResume.
     */
    private boolean is_send_email;

    private boolean bg_inf_button = false;

    /**
     * Confirmation panel set by onEmailButtonClick; onClickSendDoneButton hides it, so that method
     * needs onEmailButtonClick to have run first.
     */
    private View alert;

    Context context = this;

    private String pathPdf;

	public DataBaseOperations db;

	/**
	 * Taken from the folderName extra; used to name the PDF, to build the image directory, as the
	 * folder key for comment lookups, and as the extra sent back to HomeActivity.
	 */
	private String current_folder_name;

	/**
	 * Folder name with every space and colon turned into an underscore, plus .pdf; for example
	 * "Trip 12:30" becomes "Trip_12_30.pdf".
	 */
	private String namePDF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pdf);

        press_button = AnimationUtils
                .loadAnimation(this, R.anim.button_press_animation);

		db = new DataBaseOperations();

        is_send_email = false;
        
        // The replaceAll on current_folder_name a few lines below dereferences it, so the activity
        // must be started with a folderName extra.
        if (getIntent().getExtras() != null) {
			current_folder_name = getIntent().getStringExtra("folderName");
		}

        pathPdf = FileUtilit.getFullTempPdfFileDirPath(this);
        namePDF = current_folder_name.replaceAll("[ :]", "_") + ".pdf";

        Typeface type = Typeface.createFromAsset(this.getAssets(),"fonts/Futura.ttc");

        emailname = (EditText) findViewById(R.id.emailnameEditText);
        emailname.setTypeface(type);

        // Setting the restored name further down fires onTextChanged before addresses_st is
        // assigned, which is why the null check is needed.
        emailname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(addresses_st!=null)
                    showAddressesList();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // The two mode buttons use a touch listener, not a click listener: onTouch does the
        // selection and the scale animations.
        findViewById(R.id.createButton).setOnTouchListener(this);

        findViewById(R.id.resendButton).setOnTouchListener(this);

        findViewById(R.id.homeButton).setOnClickListener(this);
        
        findViewById(R.id.emailButton).setOnClickListener(this);

        findViewById(R.id.okButtonCurrentPeriod).setOnClickListener(this);

        findViewById(R.id.okButtonSelectMaterial).setOnClickListener(this);

        findViewById(R.id.okButtonTypeRegistration).setOnClickListener(this);

        findViewById(R.id.successButtonRightAddress).setOnClickListener(this);

        findViewById(R.id.cancelButtonRightAddress).setOnClickListener(this);

        addressesListView=(ListView) findViewById(R.id.addressesListView);
        // Stacking from the bottom with normal transcript mode keeps the last suggestion in view
        // when the adapter changes.
        addressesListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addressesListView.setStackFromBottom(true);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String name = settings.getString(EMAIL_NAME, "");
        emailname.setText(name);
        
        // Elements are the stored Strings; they are read back with toString in showAddressesList.
        addresses_st = settings.getStringSet(ADDRESSES, new HashSet<String>()).toArray();

        // Static path read later by onClickSendDoneButton to find the folder's images; the
        // directory is created here if it is missing.
        FileUtilit.pdf_folder = FileUtilit.getFullRootInternalAppPath(CreatePdfActivity.this, "pdf_folders");
        if(!FileUtilit.isFileExists(FileUtilit.pdf_folder)) new File(FileUtilit.pdf_folder).mkdirs();

        addressesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // setText fires onTextChanged, which calls showAddressesList and may show the list
                // again; hideAddressesList has to come after it to close the list.
                emailname.setText(myArrList.get(position).get(NAME));
                hideAddressesList();

            }

        });


    }

    private void hideAddressesList(){
        findViewById(R.id.containerAddressesListView).setVisibility(View.GONE);
    }

    /**
     * Filters stored names by a case-sensitive substring match on the trimmed text and shows the
     * list only if something matched and the text is longer than two characters. With stored names
     * anna and hannes, typing ann shows both, while typing an hides the list even though both
     * match.
     */
    private void showAddressesList(){
        String name = emailname.getText().toString().trim();
        Boolean is_find_value = false;

        myArrList = new ArrayList<HashMap<String, String>>();

        for (int i = 0; i < addresses_st.length; i++) {
            if(addresses_st[i].toString().contains(name)) {
                is_find_value = true;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(NAME, addresses_st[i].toString());
                myArrList.add(map);
            }
        }

        if(is_find_value && name.length()>2) {
            SimpleAdapter adapter = new SimpleAdapter(this, myArrList, android.R.layout.simple_list_item_1,
                    new String[] {NAME}, new int[] {android.R.id.text1});

            addressesListView.setAdapter(adapter);

            findViewById(R.id.containerAddressesListView).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.containerAddressesListView).setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
        // Cleared here once the activity is back in front after the chooser.
        if(is_send_email){
            is_send_email=false;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser started with request code 1 in sendFileToEmail leads here. On success
        // it returns to HomeActivity with the folder name, clearing activities above it, and
        // closes this screen.
        if(resultCode == RESULT_OK){ 
            
            Intent i = new Intent (this, HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("folderName", current_folder_name);
            startActivity (i);

            finish();
            
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The trimmed name is saved on every pause so onCreate can restore it.
        editor.putString(EMAIL_NAME, emailname.getText().toString().trim());

        // the stored set must not be modified in place, so work on a copy
        Set<String> addr = new HashSet<String>(settings.getStringSet(ADDRESSES, new HashSet<String>()));

        // An empty field adds an empty string. Since addr is a set, a name that is already stored
        // is not added twice. commit writes the change synchronously.
        addr.add(emailname.getText().toString().trim());
        editor.putStringSet(ADDRESSES, addr);

        editor.commit();
    }



    /**
     * Builds one FolderItem per FileObject in the same order, so doInBackground can pair images
     * and comments by index. The comment is looked up by file name within current_folder_name and
     * is null when the database has none.
     */
    public ArrayList<FolderItem> createItemsList(ArrayList<FileObject> list){
        ArrayList<FolderItem> pages = new ArrayList<FolderItem>();
        for (int i = 0; i < list.size(); i++) {
            FolderItem page = new FolderItem();
            page.setName(list.get(i).getName());
            if(checkComment(list.get(i).getName())) page.setComment(getComment(list.get(i).getName()));
            else page.setComment(null);
            pages.add(page);
        }

        return pages;

    }

    /**
     * Queries the database for the current folder and this file name; true when a comment exists.
     */
    public boolean checkComment (String id) {
		return db.getCommentFromItem(current_folder_name, id) != null;
    }
    
    public String getComment (String id) {
        return db.getCommentFromItem(current_folder_name, id);
    }
    
    /**
     * Shared by CreatorPdf, which creates, shows, advances and dismisses it, and by onDestroy,
     * which cancels it if it is still showing.
     */
    ProgressDialog dialog;
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }
    
    /**
     * Wraps the file in a FileProvider content Uri, builds an ACTION_SEND with recipient, subject,
     * body and attachment, and opens a chooser for a result with request code 1, so
     * onActivityResult sees the outcome.
     */
    public void sendFileToEmail(String file, String email_to, String password) throws FileNotFoundException{
        File file_email_path = new File(file);
        file_email_path.setReadable(true);
        // Other apps read the app's files only through a content Uri (res/xml/file_paths.xml).
        Uri file_uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file_email_path);

        Intent intent = new Intent(Intent.ACTION_SEND);
        String subject_name = "";
        // Subject follows the mode: 1 and 2 give distinct subjects; 0 leaves it empty.
        switch(selector){
            case 1:
                subject_name = "BokoApp";
                break;
            case 2:
                subject_name = "000_BokoApp";
                break;
            default:
                break;

        }
        // Intent.setType resets the data Uri set just before it, so receivers get the file through
        // EXTRA_STREAM; the read flag covers the app that receives the intent.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setData(file_uri);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email_to});
        intent.putExtra(Intent.EXTRA_STREAM, file_uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject_name);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.text_email_message_body));

        // Marked before the chooser starts; onResume clears it again.
        is_send_email=true;
        PackageManager pm = this.getPackageManager();
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Read access to the content Uri is granted to every app that can handle the send intent,
        // because the user picks one only in the chooser.
        for (ResolveInfo resolveInfo : resInfoList) {
            grantUriPermission(resolveInfo.activityInfo.packageName, file_uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        }

        startActivityForResult(Intent.createChooser(intent, "Choose an Email client:"), 1);

    }

    /**
     * Lists the directory's regular files with their pixel sizes and returns them in ascending
     * numeric order of the name part before the first dot. The directory must exist, and it must
     * end with a separator because each path is built as directory plus name. Every file name must
     * start with an integer, or parseInt throws.
     */
    public ArrayList<FileObject> getListNameFiles(String directory)
    {
        ArrayList<FileObject> listOfPages = new ArrayList<FileObject>();
        ArrayList<FileObject> tempArray = new ArrayList<FileObject>();

        File file = new File(directory);
        File[] list = file.listFiles();
        for(File f : list)
        {
            if (f.isFile()){
                listOfPages.add(new FileObject(f.getName(), getSizeImage(directory, f.getName(), 0), getSizeImage(directory, f.getName(), 1), directory + f.getName(), current_folder_name));
            }
        }

        List<FileObject> temp = new ArrayList<FileObject>(listOfPages);
        // The comparator sorts in descending order and the loop below puts each item at the front,
        // which reverses it. For names 3.jpg, 10.jpg and 1.jpg, the sort gives 10, 3, 1 and the
        // result is 1, 3, 10.
        Collections.sort(temp, new Comparator<FileObject>(){
            @Override
            public int compare(FileObject lhs, FileObject rhs) {
                Integer id_1 = Integer.parseInt(lhs.getName().split("\\.")[0]);
                Integer id_2 = Integer.parseInt(rhs.getName().split("\\.")[0]);
                return id_2.compareTo(id_1);
            }
        });

        for (int i = 0; i < temp.size(); i++) {
            tempArray.add(0, temp.get(i));
        }

        return tempArray;
    }

    /**
     * Decodes only the image header, so no pixels are loaded. select 0 returns the width, 1
     * returns the height, and any other value returns 0.
     */
    public int getSizeImage(String folder_dir, String name, int select){

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(folder_dir + "/" + name, options);

        switch(select){
            case 0:
                return options.outWidth;
            case 1:
                return options.outHeight;
        }

        return 0;

    }

    /**
     * Writes the PDF off the UI thread. Its data comes through the constructor, not through
     * execute parameters. listImage and folderItems must have the same length and order, because
     * pages read both by index.
     */
    class CreatorPdf extends AsyncTask<ArrayList<FileObject>, Boolean, Boolean> {

        ArrayList<FileObject> listImage;
        ArrayList<FolderItem> folderItems;
        String email;

        CreatorPdf(ArrayList<FileObject> list_image, String email, ArrayList<FolderItem> list){
            listImage = list_image;
            this.email = email;
            folderItems = list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Horizontal progress from 0 to 100 that the user cannot cancel; doInBackground
            // advances it once per page.
            dialog = new ProgressDialog(CreatePdfActivity.this);
            dialog.setTitle("Convert to pdf...");
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(ArrayList<FileObject>... params) {

            try
            {

                // An empty image list gives false, and onPostExecute shows the error toast.
                if(listImage.size() > 0){

                    // Same directory and name that onPostExecute rebuilds from pathPdf and namePDF
                    // when it attaches the file. FileOutputStream replaces any earlier file with
                    // that name.
                    String path = FileUtilit.getFullTempPdfFileDirPath(CreatePdfActivity.this) + "/" + namePDF;
                    Log.e("path", path);
                    PDF pdf = new PDF(new FileOutputStream(path));
                    Font f1 = new Font(pdf, CoreFont.HELVETICA);
                    f1.setItalic(true);
                    Font f2 = new Font(pdf, CoreFont.TIMES_ROMAN);

                    // The per-page step is rounded, so the bar may not end at 100. With 3 images
                    // each step is 33 and the bar ends at 99; with 7 images it ends at 98; from
                    // 201 images on, the step rounds to 0 and the bar does not move.
                    double percentage = 100.0 / listImage.size();
                    int peg = (int) Math.round(percentage);

                    for(int i = 0; i < listImage.size(); i++){

                        // Scales every page to a width of 500. A 2000x1500 image gives a factor of
                        // 4 and a drawn height of 375.
                        float scale_factor = listImage.get(i).getWidth() / 500.0f;

                        int comment_height = 0;
                        // A 250-character comment gives 250/80 = 3, and max(0, 3-5) = 0, so the
                        // extra height is 117. A 560-character comment gives 7, so it is 117 + 30
                        // = 147.
                        if(folderItems.get(i).getComment()!=null){
                            // Room for six 80-character lines; each line more is 15 units lower.
                            comment_height = 117 + 15 * Math.max(0, folderItems.get(i).getComment().length() / 80 - 5);
                        }

                        // The page height is the scaled image height plus the comment area. The
                        // 2000x1500 example with a 250-character comment gives a 500 x 492 page.
                        float[] PAGE_SIZE = {500f, (int)(listImage.get(i).getHeight() / scale_factor) + comment_height};
                        Page page = new Page(pdf, PAGE_SIZE);

                        // Scaling by 1/scale_factor makes the image fill the 500-unit width, with
                        // its corner at the page origin.
                        Image image = new Image(pdf, new FileInputStream(listImage.get(i).getPath()), 0);
                        image.scaleBy(1.0f / scale_factor);
                        image.setLocation(0f, 0f);
                        image.drawOn(page);

                        // A 10-unit-wide bar just inside the right edge; its ends are measured
                        // back from the page height, and the date text below is laid along it.
                        Line line = new Line(PAGE_SIZE[0]-5, PAGE_SIZE[1]-180, PAGE_SIZE[0]-5, PAGE_SIZE[1]-133);
                        line.setWidth(10.0f);
                        line.setColor(0x46AB83);
                        line.drawOn(page);

                        TextLine textLine = new TextLine(f1);
                        // Rotated 270 degrees and set in white 5-point italic, so the date runs
                        // along the bar.
                        textLine.setLocation(PAGE_SIZE[0]-7, PAGE_SIZE[1]-178);
                        textLine.setColor(0xffffff);
                        textLine.setFontSize(5f);
                        textLine.setTextDirection(270);

                        String date = listImage.get(i).getDate();
                        // Dates of up to 17 characters are kept as they are. Longer ones become
                        // their first 14 characters plus three dots, so the result is again 17;
                        // for example, 20 characters become 14 + 3.
                        if(date.length()<=17)
                            textLine.setText(listImage.get(i).getDate());
                        else
                            textLine.setText(date.substring(0, 14) + "...");

                        textLine.drawOn(page);


                        if(folderItems.get(i).getComment()!=null){

                            TextLine line_comment_tile = new TextLine(f2);
                            line_comment_tile.setColor(0x000000);
                            line_comment_tile.setFontSize(14.0f);
                            line_comment_tile.setText("Kommentar:");
                            // Centred horizontally at 250 minus half its width, 18 units below the
                            // scaled image.
                            line_comment_tile.setLocation(PAGE_SIZE[0] / 2.0f - line_comment_tile.getWidth() / 2.0f, (int)(listImage.get(i).getHeight() / scale_factor) + 18);
                            line_comment_tile.drawOn(page);

                            TextLine line_comment = new TextLine(f2);
                            line_comment.setColor(0x000000);
                            line_comment.setFontSize(12.0f);

                            String comment = folderItems.get(i).getComment();

                            // the comment is split into lines of 80 characters
                            int count_lines = comment.length() / 80;
                            if(count_lines<=0){
                                line_comment.setText(comment);
                                line_comment.setLocation(PAGE_SIZE[0] / 2.0f - line_comment.getWidth() / 2.0f, (int)(listImage.get(i).getHeight() / scale_factor) + 40);
                                line_comment.drawOn(page);
                            }else {

                                int startIndex = 0;
                                int endIndex = 0;
                                int add_y_position = 40;

                                for (int count = 0; count <= count_lines; count++) {
                                    endIndex += 80;
                                    if(count<count_lines){

                                        // The one TextLine is reused: text and position are
                                        // replaced before each draw, and each line is centred on
                                        // its own width.
                                        line_comment.setText(comment.substring(startIndex, endIndex));
                                        line_comment.setLocation(PAGE_SIZE[0] / 2.0f - line_comment.getWidth() / 2.0f, (int)(listImage.get(i).getHeight() / scale_factor) + add_y_position);
                                        line_comment.drawOn(page);
                                        startIndex = endIndex;
                                    }else{
                                        line_comment.setText(comment.substring(startIndex, (comment.length())));
                                        line_comment.setLocation(PAGE_SIZE[0] / 2.0f - line_comment.getWidth() / 2.0f, (int)(listImage.get(i).getHeight() / scale_factor) + add_y_position);
                                        line_comment.drawOn(page);
                                    }

                                    add_y_position += 15;

                                }

                            }
                        }


                        dialog.incrementProgressBy(peg);

                    }


                    // close finishes the file. Any exception in this block is logged and turned
                    // into false.
                    pdf.close();
                } else {
                    return false;
                }

            }
            catch (Exception e)
            {
                Log.e("create pdf", e.toString());
                return false;
            }

            return true;
        }

        /**
         * Deletes each .pdf file directly inside the folder and does nothing when the folder
         * cannot be listed. It returns true either way.
         */
        public boolean deletePdf(String path){

            File folder = new File(path);
            File[] files = folder.listFiles();
            if(files!=null)
            {
                for(int i = 0; i < files.length; i++)
                {
                    if(files[i].getName().endsWith(".pdf")){
                        files[i].delete();
                    }
                }
            }

            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The dialog is closed before the chooser opens or the error toast shows.
            if(dialog != null)
                dialog.dismiss();

            if(result)
            {

                try {
                    // Rebuilds the same path that doInBackground wrote to; a FileNotFoundException
                    // is only printed.
                    sendFileToEmail(pathPdf + "/" + namePDF, email, "");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }else{
                Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * With no mode chosen, it shows the select-material alert. With a blank trimmed name, it shows
     * the registration alert. Otherwise it puts the folder name in the confirmation panel and
     * drops it in with an animation.
     */
    public void onEmailButtonClick(){
        if(selector == 0){
            showAlert(R.id.viewSelectMaterial, R.id.containerSelectMaterial);

        }else if(emailname.getText().toString().trim().isEmpty()){
            showAlert(R.id.viewTypeRegistration, R.id.containerTypeRegistration);
        }else{

            ((TextView)findViewById(R.id.folderNameTextView)).setText(current_folder_name);

            alert = findViewById(R.id.container_upload_info_view);
            alert.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_alert_window_drop);
            View view=findViewById(R.id.upload_info_view);
            view.startAnimation(animation);

        }
    }

    /**
     * Plays the hide animation first and does the work in onAnimationEnd: it hides the panel,
     * collects the images from the folder's original directory, and starts CreatorPdf with the
     * trimmed name plus the address suffix. The listener is attached after startAnimation but
     * before the animation ends, so it still fires.
     */
    public void onClickSendDoneButton(View view){

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_alert_window_drop);
        View view_hide=findViewById(R.id.upload_info_view);
        view_hide.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                alert.setVisibility(View.GONE);

                if(emailname.getText().toString().length()>0) {
                    ArrayList<FileObject> listNameFiles = getListNameFiles(FileUtilit.pdf_folder + "/" + current_folder_name + "/original/");
                    try {
                        new CreatorPdf(listNameFiles, emailname.getText().toString().trim() + bokaredome, createItemsList(listNameFiles)).execute();
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }
                }
            }
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
        });

    }

    public void showAlertHelpDialog(View view){
        showAlert(R.id.viewCurrentPeriod, R.id.containerCurrentPeriod);
    }

    /**
     * Starts the drop-in animation on the inner view and makes the container visible right away.
     */
    private void showAlert(int rec_id, int layout_id){
        final View view=findViewById(rec_id);
        ViewGroup container = (ViewGroup) findViewById(layout_id);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_alert_window_drop);
        view.startAnimation(animation);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The container is hidden only when the hide animation ends, so the animation stays visible
     * while it runs.
     */
    private void hideAlert(int rec_id, int layout_id){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_alert_window_drop);
        final View view=findViewById(rec_id);
        final ViewGroup container = (ViewGroup) findViewById(layout_id);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.GONE);
            }
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * The home and email buttons share the press_button animation and replace its listener on
     * every click, so the button clicked last decides what runs when the animation ends. Any
     * exception from a handler is logged, not passed on.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.homeButton:
                    findViewById(R.id.homeButton).startAnimation(press_button);
                    press_button.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            // No folderName extra is added here, and this activity is not
                            // finished.
                            Intent intent = new Intent(CreatePdfActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    break;

                case R.id.emailButton:
                    findViewById(R.id.emailButton).startAnimation(press_button);
                    press_button.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            onEmailButtonClick();
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    break;

                case R.id.okButtonCurrentPeriod:
                        hideAlert(R.id.viewCurrentPeriod, R.id.containerCurrentPeriod);
                    break;

                case R.id.okButtonSelectMaterial:
                    hideAlert(R.id.viewSelectMaterial, R.id.containerSelectMaterial);
                    break;

                case R.id.okButtonTypeRegistration:
                    hideAlert(R.id.viewTypeRegistration, R.id.containerTypeRegistration);
                    break;

                case R.id.cancelButtonRightAddress:
                    hideAlert(R.id.viewRightAddress, R.id.containerRightAddress);
                    break;

                // After hiding the alert, this runs the email checks again, which shows the
                // confirmation panel once a mode and a name are present.
                case R.id.successButtonRightAddress:
                    hideAlert(R.id.viewRightAddress, R.id.containerRightAddress);
                    onEmailButtonClick();
                    break;

                default:
                    Log.e("CreatePdfActivity.onClick", "onClick does not exist");
                    break;
            }
        } catch (Exception e) {
            Log.e("CreatePdfActivity.onClick", e.toString());
            e.printStackTrace();
        }
    }
    
    @Override
    public void onBackPressed() {
        
        super.onBackPressed();
        
    }

    /**
     * Shrinks the button to 90 percent over 500 ms as a press cue.
     */
    private void buttonTouchDown(int bid){
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(findViewById(bid), View.SCALE_X, 0.9f);
        ObjectAnimator scaleY= ObjectAnimator.ofFloat(findViewById(bid), View.SCALE_Y, 0.9f);
        scaleX.setDuration(500);
        scaleY.setDuration(500);
        scaleX.start();
        scaleY.start();
    }

    /**
     * Grows the button to 101 percent and swaps in its hover icon, to mark it as selected.
     */
    private void buttonTouchUp(int bid, int img){
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(findViewById(bid), View.SCALE_X, 1.01f);
        ObjectAnimator scaleY= ObjectAnimator.ofFloat(findViewById(bid), View.SCALE_Y, 1.01f);
        scaleX.setDuration(500);
        scaleY.setDuration(500);
        scaleX.start();
        scaleY.start();
        ImageButton imageButton1 = (ImageButton) findViewById(bid);
        imageButton1.setImageResource(img);
    }

    /**
     * Puts the button back to full size with its small icon, to mark it as not selected.
     */
    private void buttonUnSelect(int bid, int img){
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(findViewById(bid), View.SCALE_X, 1.0f);
        ObjectAnimator scaleY= ObjectAnimator.ofFloat(findViewById(bid), View.SCALE_Y, 1.0f);
        scaleX.setDuration(500);
        scaleY.setDuration(500);
        scaleX.start();
        scaleY.start();
        ImageButton imageButton1 = (ImageButton) findViewById(bid);
        imageButton1.setImageResource(img);
    }


    /**
     * ACTION_DOWN skips the first switch and only shrinks a button that is not selected. ACTION_UP
     * selects the button, and since selectorId now matches, the second switch then skips the
     * shrink. Tapping an unselected create button therefore shrinks it, then selects it, grows it
     * and resets resend. Tapping the selected button again changes nothing. Returning false leaves
     * the view's own touch handling in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.createButton:
                        if(selectorId!=R.id.createButton) {
                            selectorId = R.id.createButton;
                            selector = 1;
                            buttonUnSelect(R.id.resendButton, R.drawable.send_page_refresh_small);
                            buttonTouchUp(R.id.createButton, R.drawable.send_page_plus_hover);
                        }
                        break;
                    case R.id.resendButton:
                        if(selectorId!=R.id.resendButton) {
                            selector = 2;
                            selectorId = R.id.resendButton;
                            buttonUnSelect(R.id.createButton, R.drawable.send_page_plus_small);
                            buttonTouchUp(R.id.resendButton, R.drawable.send_page_refresh_hover);
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                // other touch actions are ignored
                return false;
        }




        switch (v.getId()) {
            case R.id.createButton:
                if(selectorId!=R.id.createButton)  buttonTouchDown(R.id.createButton);
                break;
            case R.id.resendButton:
                if(selectorId!=R.id.resendButton)  buttonTouchDown(R.id.resendButton);
                break;
            default:
                break;

        }

        return false;
    }
}
