/*
 * Abstract base for screens that collect photos in a grid. Image paths live in the static
 * bitmapList, with imgID kept at the same indexes, and GridViewAdapter draws one cell per path
 * plus a trailing add cell until the limit in count is reached. Tapping the add cell opens a
 * chooser that starts the camera or the gallery through startActivityForResult, using the request
 * codes below. Tapping a photo shows it full screen, and a long press offers to delete it from
 * both lists. Subclasses must set bitmapList, imgID and mGridAdapter before the grid is touched,
 * because the click handlers read them.
 */
package com.yh.dzy.trustee.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ConstantsUtils;
import com.yh.dzy.trustee.utils.ImageUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * 描述：添加图片的基类
 */
public abstract class AddPhotoActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * Static, so one list of paths is shared by every instance of every subclass; each entry is
	 * handed straight to ImageUtils.loadImage.
	 */
	public static List<String> bitmapList;		//获取图片的列表
    /**
     * Kept index-for-index with bitmapList; deleting a photo removes the same position from both
     * lists.
     */
    public static List<String> imgID; 			//获取图片ID号列表
    
    /**
     * Request codes passed to startActivityForResult: 0 for the gallery pick in localPic, 1 for
     * the camera in shootPic.
     */
    public static final int IMAGE_REQUEST_CODE = 0; 	// 请求码
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int RESULT_REQUEST_CODE = 2;
    
    /**
     * Order matters: showDialog maps item 0 to shootPic and item 1 to localPic.
     */
    public String[] items = new String[] { "拍照", "相册" }; 
    /**
     * Target file for the camera picture, replaced on each shootPic call while storage is mounted.
     */
    public File cameraFile; 

    public ImageView imgView;
    public Uri url;
    public GridViewAdapter mGridAdapter; //gridView上的子项adapter
    public Bundle bundle; //页面被回收重建时保存的状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept so subclass code can look at the restored state after onCreate; it is null when the
        // page starts fresh.
        bundle = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds a marker entry after the framework's own state, so the bundle handed back on
        // recreation carries this key.
        super.onSaveInstanceState(outState);
        // 拍照时页面可能被回收，重建后从缓存的 imgUrl 取照片
        outState.putString("ImageError", "Error");
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// Returning true consumes the long press, even on the add cell where showLongClickDialog
		// shows nothing.
		showLongClickDialog(position);
		return true;
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// The cell right after the last photo is the add cell; e.g. with 2 photos, position 2
		// opens the source chooser.
		if(position == bitmapList.size()){
			showDialog();
		}else{
			
			final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen); 
	        try {
				// If building the preview throws, for example for a position with no path, the tap
				// is dropped and no dialog is shown.
				imgView = getView(position);
			} catch (Exception e) {
				return;
			}
	        //将布局设置给Dialog  
	        dialog.setContentView(imgView);
	        dialog.show();
	        //点击图片去掉预览图  
	        imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
	
	
	 /**
	  * 长按删除dialog
	  */
    public void showLongClickDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Skips the add cell: only positions 0 to size-1 hold a photo, so with 3 photos a long
		// press on position 3 does nothing.
		if(position<=bitmapList.size()-1){
			builder.setMessage("确认删除吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	             @Override  
	             public void onClick(DialogInterface dialog, int which) {  
	            	// Both removals use the same index, so imgID needs an entry wherever
	            	// bitmapList has one; the grid is then redrawn through the shared adapter.
	            	bitmapList.remove(position);
	            	imgID.remove(position);
	            	mGridAdapter.update();
	            	dialog.dismiss();
	             }
	         });  
	 		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int which) {  
	                 dialog.dismiss();  
	             }
	         });  
	 		builder.create().show();
		}
		
	}
	
	
	 /**
     * 选择图片方式
     */
    public void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("请选择上传图片的方式")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                }).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        switch (which) {
                            case 0:
                                shootPic();
                                break;

                            case 1:
                                localPic();
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        Window win = dialog.getWindow(); // 获得窗口对象
        // The window is taken from the created dialog so the chooser can be pinned to the bottom
        // of the screen before show().
        win.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

	/**
     * 从相册中获取图片
     */
    public void localPic() {
        Intent intent = new Intent();
        // 设置图片格式
        intent.setType("image/*");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 调用系统相册组件
        intent.setAction(Intent.ACTION_PICK);
        // The picked image returns to onActivityResult under IMAGE_REQUEST_CODE.
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }
	
    /**
     * 打开系统拍照
     */
    public void shootPic() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            File folder = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            Calendar mCal = Calendar.getInstance();//使用日历类
            long time = mCal.getTimeInMillis();//取得当前毫秒时间戳
            // The name is the current millisecond count plus .jpg, appended with no separator, so
            // SAVE_IMAGES_FOLDER must end with one; e.g. a count of 123456 gives the folder path
            // followed by 123456.jpg.
            cameraFile = new File(ConstantsUtils.SAVE_IMAGES_FOLDER + time + ".jpg");
            // The path is cached before the camera starts because the page may be recreated while
            // the camera runs, which loses cameraFile.
            CacheUtils.putString(mContext, "imgUrl", cameraFile.getAbsolutePath());
            // Asks the camera to write the full picture into cameraFile.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        // 调用系统相机组件
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }
    
    /**
	 * 某个目录下的所有文件的大小
	 */
	public long getFileSize(File dir) throws Exception {
		// Sums file lengths recursively through subfolders; if dir is not a readable directory,
		// listFiles returns null and the loop throws NullPointerException.
		long size = 0;
		File[] flist = dir.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}
    
    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only a read-write mount counts; every other state, including a read-only mount, returns
        // false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }
    
    /**
	 * 获取图片
	 */
	public ImageView getView(int position){
		// A new view is built for each preview; it fills the full-screen dialog and loads the
		// photo from its stored path.
		ImageView imgView = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		imgView.setLayoutParams(params);
		ImageUtils.loadImage(bitmapList.get(position),imgView);
		return imgView;
	}
	
	/**
	 * gridView子布局adapter
	 */
    public class GridViewAdapter extends BaseAdapter{  
    	  
        private LayoutInflater inflater;
        /**
         * Maximum number of photos; once the list reaches it, the add cell disappears. The default
         * of 4 also selects the small cell layout.
         */
        private int count = 4;
  
        public GridViewAdapter(Context context){  
            inflater = LayoutInflater.from(context);  
        }
        
        public void setCount(int count){
        	this.count = count;
        }
          
  
        @Override  
        public int getCount() {  
             // Shows one extra add cell until the limit: with count 4, 2 photos give 3 cells and 4
             // photos give 4 cells.
             return bitmapList.size() == count ? count : bitmapList.size() + 1;  
        }
        
        public void update(){
        	// Refreshes through the activity's mGridAdapter field, so that field must refer to
        	// this adapter.
        	mGridAdapter.notifyDataSetChanged();
        }
  
        @Override  
        public Object getItem(int position) {  
            // Valid only for photo positions; the add cell at index bitmapList.size() has no item.
            return bitmapList.get(position);  
        }  
  
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
  
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
                ViewHolder holder = null;  
                if(convertView==null){  
                	// The layout is chosen only when a cell is first inflated; recycled cells keep
                	// theirs.
                	if(count ==4){
                		convertView = inflater.inflate(R.layout.item_condition_images_small, null);
                	}else{
                		convertView = inflater.inflate(R.layout.item_condition_images, null);
                	}
                	holder = new ViewHolder();  
                    // The holder caches the image view so that recycled cells skip findViewById.
                    holder.image = (ImageView) convertView.findViewById(R.id.item_add_image);  
                    convertView.setTag(holder);  
                }else{  
                    holder = (ViewHolder) convertView.getTag();  
                }  
                
                // The add cell loads its icon through the same loader that is used for photo
                // paths.
                if(position==bitmapList.size()){
                	// 添加图片按钮
                	ImageUtils.loadImage("drawable://" + R.drawable.add_photo, holder.image);
                	if(position==count){
                		holder.image.setVisibility(View.GONE);
                	}
                }else{
                	ImageUtils.loadImage(bitmapList.get(position), holder.image);
                }
                return convertView;  
        }  
  
        class ViewHolder{  
            ImageView image;  
        }  
  
    } 
    
}
