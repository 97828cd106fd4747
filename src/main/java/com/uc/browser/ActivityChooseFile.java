/*
 * Activity that lets the user browse storage and return a chosen file or, when the "file_type"
 * extra is "-1", a folder. onCreate reads the intent extras (choose state, start folder, type
 * filter, size limit, title), builds a control bar with confirm, optional new-folder and back
 * items, and loads the start folder into a FileListAdapter. If that folder is missing or external
 * storage is not mounted, it shows a warning in place of the list. onItemClick and
 * setProgressValue share currentDir, selectedFile and selectedPosition: list taps navigate or mark
 * a selection, and confirm returns the selection's parent path and name with result code 12289.
 * The current folder, the choose state and the selected position survive activity recreation.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.browser.hi.R;
import com.uc.widget.BarItem;
import com.uc.bordcast.StreamUtils;
import com.uc.filemanager.CreateFolderListener;
import com.uc.filemanager.FileItem;
import com.uc.filemanager.FileListAdapter;
import com.uc.platform.StorageManager;

import java.io.File;

import unnamed.BrowserView2;
import unnamed.StringUtil;
import unnamed.CustomDialog2;
import unnamed.FileUtils;
import unnamed.StringResources;

public class ActivityChooseFile extends ActivityWithUCMenu implements AdapterView.OnItemClickListener, BrowserView2 {
    private RelativeLayout rootLayout;
	private File currentDir;
	private File selectedFile;
    FileListAdapter fileAdapter;
    private ListView fileList;
    private BarLayout controlBar;
	private BarItem confirmButton;
	private BarItem backButton;
    private BarItem newFolderButton;
    
    /**
     * Taken from the "file_choose_state" extra and echoed back unchanged in the result intent.
     */
    private int chooseState;
    /**
     * True only when the "file_type" extra is "-1"; confirm can then return folders, and tapping a
     * folder selects it before opening it.
     */
    private boolean folderMode = false;
    
    /**
     * File size limit in bytes; -1 means no limit.
     */
    private int maxLength = -1; 
    /**
     * When true, the adapter lists only files that match fileType. When false, every file is
     * listed and the type is checked when the user taps an item.
     */
    private boolean filterByType = true;
    private String fileType = null;
    
    /**
     * Indexed by how many times the size limit was divided by 1024 for the toast message.
     */
    public static final String[] SIZE_UNITS = new String[]{
        "B" , "KB", "MB", "GB"
    };
    
    /**
     * -1 when nothing is selected; it is saved under the key "s" so the selection survives
     * recreation.
     */
    private int selectedPosition = -1;
    
    private ToastHelper toastHelper = new ToastHelper(this);
    
    /**
     * 判断文件名是否以给定类型(逗号分隔)之一结尾, 类型为空时全部接受
     */
    public static boolean isAcceptedFile(File name,String type){
    	// A null or blank type accepts everything. Otherwise matching is a case-insensitive suffix
    	// test against each comma-separated entry, so "jpg,png" accepts "A.JPG". Entries are not
    	// trimmed, so "jpg, png" would need a literal " png" suffix.
    	final boolean hasNoFilter = type == null || type.trim().length() == 0;
		if(!hasNoFilter){
	    	final String[] types = type.split(",");
	    	
	    	final String testName = name.getName().toLowerCase();
	    	for(String s : types){
	    		if(testName.endsWith(s.toLowerCase())){
	    			return true;
	    		}
	    	}
		} else {
			return true;
		}
		return false;    	
    }
    
    /**
     * 返回上一级目录, 已在根目录时返回false
     */
    private boolean navigateToParent() {
        // Returns false when there is no adapter, no writable storage, the folder is already the
        // root (compared by exact path string), or the parent does not exist. Callers then finish
        // the activity or show a toast.
        if (fileAdapter != null && StorageManager.peekInstance().hasWritablePath()) {
            File tmp = fileAdapter.getDirectory();
            if (tmp != null) {
                String rootPath = StorageManager.peekInstance().getRootPath();
                if (StringUtil.isNotEmpty(rootPath) && !rootPath.equals(tmp.getPath())) {
                    tmp = tmp.getParentFile();
                    if (tmp != null && tmp.exists()) {
                        fileAdapter.loadDirectory(tmp);
                        currentDir = tmp;
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    private void setupControlBar(boolean showAdd) {
    	/** 控制栏 */
        controlBar = (BarLayout)findViewById(R.id.controlbar);
        StringResources str = StringResources.getInstance();
        int item_width = str.getDimensionPixelSize(R.dimen.controlbar_item_width_2);
        int height = str.getDimensionPixelSize(R.dimen.controlbar_height);
        int text_size = str.getDimensionPixelSize(R.dimen.controlbar_text_size);
        int paddingTop = str.getDimensionPixelSize(R.dimen.controlbar_item_paddingTop);
        controlBar.itemBar.setItemSize(item_width, height);
        
        getResources();
        
        /** 设置确定按钮 */
		confirmButton = new BarItem(111);
		confirmButton.initStyle();
		confirmButton.setTextSize(text_size);
		confirmButton.setText(StringResources.getInstance().getString(111));
		confirmButton.setTopOffset(paddingTop);
		confirmButton.setEnabled(true);
		controlBar.addItem(confirmButton);
		
        if (showAdd) {
            newFolderButton = new BarItem(108); 
            newFolderButton.initStyle();
            newFolderButton.setTextSize(text_size);
            newFolderButton.setText(StringResources.getInstance().getString(108));
            newFolderButton.setTopOffset(paddingTop);
            newFolderButton.setEnabled(true);
            controlBar.addItem(newFolderButton);
        }
        
        /** 设置回退按钮 */
		backButton = new BarItem(101);
		backButton.initStyle();
		backButton.setTextSize(text_size);
        backButton.setText(StringResources.getInstance().getString(101));
        backButton.setTopOffset(paddingTop);
        backButton.setEnabled(true);
        controlBar.addItem(backButton);


        // Visible items are recomputed only after all the items have been added.
        controlBar.itemBar.updateVisibleItems();
        controlBar.onStop2();
        controlBar.setOnBarItemClickListener(this);
    }

    /**
	 * 事件处理
	 *
	 * @param what
	 */
	@Override
	public final void setProgressValue(final int what) {
		// what is a control bar item id: 108 creates a folder, 101 goes back, 111 confirms.
		switch (what) {
		case 108://"新建文件夹"
        {
            LayoutInflater factory = LayoutInflater.from(this);
            CustomDialog2 diadlg = new CustomDialog2(this);
            View dview = factory.inflate(R.layout.bookmark_dialog_newfolder, null);
            StreamUtils.applyBackground(dview, 10052);
            final EditText edittext1 = (EditText) dview.findViewById(R.id.bookmark_dlg_foldername);
            diadlg.setTitle(StringResources.getInstance().getString(166));
            diadlg.setIcon(StringResources.getInstance().getDrawable(10064));
            diadlg.setCustomView(dview);
            // CreateFolderListener receives the adapter and the name field so it can create the
            // folder in the listed directory.
            diadlg.setPositiveButton(StringResources.getInstance().getString(16), new CreateFolderListener(fileAdapter, edittext1, ActivityChooseFile.this));
            diadlg.setNegativeButton(StringResources.getInstance().getString(15), new DismissClickListener2());
            diadlg.show();
        } 
		break;
		case 101:
		{ //表示返回键
		    // Back climbs one folder and clears the selection; at the root it closes the chooser
		    // with no result set.
		    if (!this.navigateToParent()) {
		        ActivityChooseFile.this.finish();
		    } else {
		        this.selectedFile = null;
		        this.selectedPosition = -1;
		    }
		}
		break;
		case 111: //选择文件
		{
			// A marked item takes priority. For /sdcard/DCIM/a.jpg the result carries
			// "/sdcard/DCIM" and "a.jpg". In folder mode with nothing marked, the current folder
			// itself is returned; in file mode a toast asks for a choice.
			if(this.selectedFile != null) {
				final Intent filePath = new Intent();
				filePath.putExtra("choose_file_path", selectedFile.getParent());
				filePath.putExtra("choose_file_name", selectedFile.getName());
				filePath.putExtra("file_choose_state", chooseState);
				setResult(12289, filePath);
				finish();
			} else {
			    if (this.folderMode) {
			        if (this.currentDir != null) {
                        final Intent filePath = new Intent();
                        filePath.putExtra("choose_file_path", currentDir.getParent());
                        filePath.putExtra("choose_file_name", currentDir.getName());
                        filePath.putExtra("file_choose_state", chooseState);
                        setResult(12289, filePath);
                        finish();
			        }
			    } else {
			        Toast.makeText(ActivityChooseFile.this, StringResources.getInstance().getString(233), Toast.LENGTH_SHORT).show();
			    }
			}
		}
		break;

		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	// Any request code counts here: an RESULT_OK result from a child closes this chooser with
    	// code 77.
    	if(resultCode == RESULT_OK){
    		setResult(77);
    		finish();
    	}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Display settings and the no-title feature are applied before setContentView, which must
		// come after requestWindowFeature.
		ActivityBrowser.applyDisplaySettings(ActivityChooseFile.this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        rootLayout = (RelativeLayout) inflater.inflate(
    			 R.layout.file_chooser, rootLayout, true);
        setContentView(rootLayout);
        StringResources str = StringResources.getInstance();
        /** 设置标题栏 */
        TextView tv = (TextView) findViewById(R.id.Browser_TitleBar);
        tv.setText(str.getString(234));
        
        tv = (TextView) findViewById(R.id.no_sd_card_warning);
        tv.setText(str.getString(236));
        
        String tempFilePath = null;
        int titleId = -1;
        Intent it = this.getIntent();
		if (it != null) {
			chooseState = it.getIntExtra("file_choose_state", 0);
		    tempFilePath = it.getStringExtra("file_default_folder");
			fileType = it.getStringExtra("file_type");
			filterByType = it.getBooleanExtra("file_should_filt", true);
            maxLength = it.getIntExtra("file_maxlength", -1);
			titleId = it.getIntExtra("title_res_id", -1);
		}
		
		// A title resource supplied by the caller overrides the default titles set below.
		if (titleId != -1) {
		    TextView tt = (TextView)findViewById(R.id.Browser_TitleBar);
		    tt.setText(titleId);
		}
		
		// The new-folder item is added only in folder mode.
		if("-1".equals(fileType)) { //文件夹选择
            this.folderMode = true;
            if (titleId == -1) {
                TextView tt = (TextView)findViewById(R.id.Browser_TitleBar);
                tt.setText(str.getString(176));
            }
            setupControlBar(true);
		} else {
		    this.folderMode = false;
            if (titleId == -1) {
                TextView tt = (TextView)findViewById(R.id.Browser_TitleBar);
                tt.setText(str.getString(234));
            }
            setupControlBar(false);
        }
		
		// After recreation, the saved folder and choose state replace the values from the intent.
		if (savedInstanceState != null) {
			tempFilePath = savedInstanceState.getString("file_root_temp");
			chooseState = savedInstanceState.getInt("file_choose_state");
		}
		
		// A missing or empty start folder falls back to the primary storage path.
		if(tempFilePath == null || "".equals(tempFilePath)) {
			tempFilePath = StorageManager.peekInstance().getPrimaryPath();
		}
		
		currentDir=new File(tempFilePath);
		
		// The chooser tries to create a missing folder and then checks again below.
		if(!currentDir.exists()) {
			FileUtils.createDirectory(tempFilePath);
		}
	
		// On failure the list and adapter stay null and the confirm item gets type 4; back then
		// finds no adapter and simply finishes.
		if (!currentDir.exists() ||
			!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			
			this.findViewById(R.id.no_sd_card_warning).setVisibility(View.VISIBLE);
			this.findViewById(R.id.no_sd_card_warning).bringToFront();
			confirmButton.setType(4);
		} else {
			/** 加载文件列表 */
			fileList=(ListView) this.findViewById(R.id.file_list);			


			Drawable selector = str.getDrawable(10268);
			
			if(selector != null) {
				fileList.setSelector(selector);
			}
			final int divider_color = StringResources.getColor(210);
			{
				final ColorDrawable d = new ColorDrawable(divider_color);
				fileList.setDivider(d);
				fileList.setDividerHeight(1);
			}
			int bg_color = StringResources.getColor(205);
			fileList.setBackgroundColor(bg_color);
			fileList.setCacheColorHint(bg_color);
			// A null filter makes the adapter list every file; onItemClick then checks the type
			// instead.
			String s = null;
			if(filterByType){
				s = fileType;
			}
			fileAdapter=new FileListAdapter(s);
			fileAdapter.loadDirectory(currentDir);
			fileList.setAdapter(fileAdapter);
			fileList.setOnItemClickListener(ActivityChooseFile.this);
		}
		

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The selection is cleared first so that at most one item is marked.
		fileAdapter.clearSelection();
		FileItem item = (FileItem) fileAdapter.getItem(position);
		// Items of type -2 act as the go-up entry; at the root a toast is shown instead.
		if(item.getType() == -2) {
            if (!navigateToParent()) {
                toastHelper.showToast(StringResources.getInstance().getString(232));
            } else {
                this.selectedFile = null;
                this.selectedPosition = -1;
            }
        } else if (item.getFile().isDirectory()) {
            if (this.folderMode) {
                // The check is by reference, so a folder opens only on a second tap that returns
                // the same File instance the first tap marked.
                if (item.getFile() == this.selectedFile) {
                    currentDir = item.getFile();
                    fileAdapter.loadDirectory(currentDir);
                    this.selectedFile = null;
                    this.selectedPosition = -1;
                } else {
                    item.select();
                    this.selectedFile = item.getFile();
                    this.selectedPosition = position;
                    fileAdapter.notifyDataSetChanged();
                }
            } else {
                currentDir = item.getFile();
                fileAdapter.loadDirectory(currentDir);
                this.selectedFile = null;
                this.selectedPosition = -1;
            }
        } else {
            // The toast shows the limit scaled down by 1024 per unit step: 5242880 becomes 5120
            // and then 5.0, index 2, "MB". An int limit keeps the index at 3 or lower.
            if (this.maxLength != -1 && item.getFile().length() > this.maxLength) {
                float size = (float)(this.maxLength);
                int index = 0;
                
                while (size > 1024) {
                    size = size / 1024;
                    index++;
                }
                String test = String.format(StringResources.getInstance().getString(242), size, SIZE_UNITS[index]);
                Toast.makeText(this, test, Toast.LENGTH_SHORT).show();
            } else {
                // The same suffix rule as isAcceptedFile, except that only a null fileType accepts
                // everything.
                if (!this.filterByType) {
                    File trueFile = item.getFile();
                    boolean accept = fileType == null || trueFile.isDirectory();
                    String extention = null;
                    if (!accept) {
                        String[] types = fileType.split(",");
                        extention = trueFile.getName().toLowerCase();
                        for (String type : types) {
                            if (extention.endsWith(type.toLowerCase())) {
                                accept = true;
                                break;
                            }
                        }
                        
                        if (!accept) {
                            Toast.makeText(this,StringResources.getInstance().getString(241), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                
                item.select();
                this.selectedFile = item.getFile();
                this.selectedPosition = position;
                fileAdapter.notifyDataSetChanged();
            }
        }
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}


	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Positions line up because onCreate has already reloaded the saved folder into the
        // adapter.
        int position = savedInstanceState.getInt("s");
        if (position != -1 && fileAdapter != null) {
            FileItem item = (FileItem) fileAdapter.getItem(position);
            if (item != null) {
                fileAdapter.clearSelection();
                item.select();
                fileAdapter.notifyDataSetChanged();
                this.selectedPosition = position;
                this.selectedFile = item.getFile();
            }
        }
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// currentDir is always set in onCreate, so it is non-null here.
		outState.putString("file_root_temp", currentDir.getPath());
		outState.putInt("file_choose_state", chooseState);
        outState.putInt("s", selectedPosition);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus){	
			if(null != MainBrowserController.getInstance())
				MainBrowserController.getInstance().setHostActivity((Activity)(this));
		}
		
		// The 300 ms sleep runs on the UI thread before getScale is read.
		if (hasFocus && ActivityBrowser.isEnabledSetting()) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			ActivityBrowser.getScale(this);
		}
	}
}
