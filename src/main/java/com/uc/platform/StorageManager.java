/*
 * Finds the device's storage mount points and sorts them into four lists: all, writable, removable
 * and fixed. It also offers static helpers that read RAM size and free space. Construction runs
 * scanVolumes, which asks the platform storage service for its volumes through reflection. When
 * the API level is below 12 or any reflective step throws, it falls back to scanMountPoints
 * instead, and both routes end in addExternalPath, which puts the primary external directory at
 * the front. The first writable path then yields rootPath, and the download and favorite getters
 * build directories under the writable entries, on one shared instance created lazily by
 * getInstance.
 */
package com.uc.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import unnamed.StringUtil;

public final class StorageManager {
	/**
	 * Every volume path the storage service reported; on the mount-table fallback it receives only
	 * the external path.
	 */
	private List allPaths = null;

	/**
	 * Paths that passed a write check; index 0 is the preferred location used by getDownloadDir,
	 * getFavoriteDir and rootPath.
	 */
	private List writablePaths;

	private List removablePaths;

	private List fixedPaths;//不可移除的挂载路径

	private boolean externalMounted;//外置存储是否可读写

	private String externalPath;//外置存储主目录

	/**
	 * Stays empty unless the constructor finds at least one writable path; reload does not
	 * recompute it.
	 */
	private String rootPath = "";

	private static StorageManager instance = null;

	private StorageManager(Context context) {
		allPaths = new ArrayList();
		writablePaths = new ArrayList();
		removablePaths = new ArrayList();
		fixedPaths = new ArrayList();
		externalPath = "";
		scanVolumes(context);

		// Derives rootPath from the first writable path. The separator is searched in subPath,
		// which drops the leading character, and the +1 maps that index back onto fullPath. For
		// "/mnt/sdcard", subPath is "mnt/sdcard", its separator sits at 3, and
		// fullPath.substring(0, 4) gives "/mnt". A path with no second separator, such as
		// "/sdcard", gives indexOf -1 and so an empty rootPath.
		if ((writablePaths != null) && (writablePaths.size() != 0))
		{
			String fullPath=(String)(writablePaths.get(0));
			String subPath =fullPath.substring(1, fullPath.length());
			if (Build.VERSION.SDK_INT > 7){
				rootPath =fullPath.substring(0, subPath.indexOf(File.separator)+1 );
			}else {
				// On API 7 and below the whole first writable path is used as the root.
				rootPath =fullPath.substring(0,fullPath.length());
			}
		}
	}
	
	/**
	 * Returns the RAM currently available to the system in bytes, as ActivityManager reports it,
	 * or -1 when no context is given.
	 */
	public static long getAvailableMemory(Context context) {
		if (context == null)
			return -1;
        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	/**
	 * Reads /proc/meminfo line by line and returns MemTotal in bytes; the result is -1 when no
	 * such line exists or when reading or parsing throws.
	 */
	public static long getTotalMemory() {
		BufferedReader localBufferedReader = null;
		long rs = -1;
		try {
			localBufferedReader = new BufferedReader(new FileReader("/proc/meminfo"));
			while(true){
				String s = localBufferedReader.readLine();
				if(s==null){
					return rs;
				}
				
					// The second whitespace-separated field holds the number, and shifting left by
					// 10 multiplies it by 1024: "MemTotal:  2048000 kB" gives 2097152000.
					if(s.startsWith("MemTotal")){
						// MemTotal is given in kB
						rs = (long) Integer.parseInt(s.split("\\s+")[1])<<10;
						return rs;
					}
					
			}
		} catch (Exception e) {
			rs = -1;
		}finally{
			StringUtil.closeQuietly(localBufferedReader);
		}
		
		return rs;
	}
	public static long getDataAvailableBytes() {
		long rs = -1;
		try {
			// Free bytes on the data partition, or -1 if StatFs throws.
			StatFs localStatFs = new StatFs(Environment.getDataDirectory().getPath());
			// The long cast happens before the multiply so large volumes don't overflow int:
			// 1,000,000 blocks of 4096 bytes is 4,096,000,000, beyond int range.
			rs = (long) localStatFs.getAvailableBlocks() * localStatFs.getBlockSize();
		}
		catch (Exception localException) {
		}
		return rs;
	}
	
	/**
	 * Free bytes on the primary external storage; -1 unless the state is exactly "mounted", and -1
	 * on any throwable.
	 */
	public static long getExternalAvailableBytes() {
		long rs = -1;
		try {
			String str = Environment.getExternalStorageState();
			if (str.equals("mounted")) {
				StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
				// Making the block size a long forces the multiplication below into long
				// arithmetic.
				long l = 1L * localStatFs.getBlockSize();
				rs = localStatFs.getAvailableBlocks() * l;
			}
		} catch (Throwable t) {
		}
		return rs;
	}
	
	//扫描storage volume(低于API 12或反射失败时改为读取mounts文件）
	private void scanVolumes(Context context) {
		// getVolumeList is reached by reflection and made accessible; the StorageVolume getters
		// are looked up by name on that class.
		if (Build.VERSION.SDK_INT >= 12) {
			Object mStorageManager = null;
			try {
				//get STORAGE_SERVICE
				mStorageManager = context.getSystemService(Context.STORAGE_SERVICE);

                Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");

                Method getVolumeListMethod = mStorageManager.getClass().getDeclaredMethod("getVolumeList");
                getVolumeListMethod.setAccessible(true);
                Object[] arrayOfObject = (Object[]) getVolumeListMethod.invoke(mStorageManager, new Object[0]);

                final Method getPath = storageVolumeClazz.getMethod("getPath");
                getPath.setAccessible(true);

                final Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
                isRemovable.setAccessible(true);

               final Method isEmulated = storageVolumeClazz.getMethod("isEmulated");
               isEmulated.setAccessible(true);

                final Method getStorageId = storageVolumeClazz.getMethod("getStorageId");
               getStorageId.setAccessible(true);

                // Each volume's path goes into allPaths and into exactly one of removablePaths or
                // fixedPaths; it enters writablePaths only if this process can write the directory
                // now.
                for (int i = 0; i < arrayOfObject.length; ++i) {
                    String path = (String) getPath.invoke(arrayOfObject[i]);
                    final boolean removable = ((Boolean)isRemovable.invoke(arrayOfObject[i])).booleanValue();
                    allPaths.add(path);
                    if (removable) {
                        removablePaths.add(path);
                    }else{
                        fixedPaths.add(path);
                    }
                    if(new File(path).canWrite())
                        writablePaths.add(path);
                }

                //扫描sd卡状态
				refreshExternalState();
				// refreshExternalState must run first, so that externalPath and externalMounted
				// are current when addExternalPath places the external path.
				addExternalPath();
			} catch (Exception e) {
	            // Any exception, such as a method missing on this platform, switches to parsing
	            // the mount tables instead.
	            scanMountPoints();
			}
		}else{
             scanMountPoints();
		}
	}

	/**
	 * Creates the shared instance on the first call; later calls ignore their context and return
	 * the same object.
	 */
	public static StorageManager getInstance(Context context) {
		if (instance == null) {
			instance = new StorageManager(context);
		}
		return instance;
	}

	/**
	 * Returns the instance without creating it, so it is null before the first getInstance.
	 */
	public static StorageManager peekInstance() {
		return instance;
	}
	

	/**
	 * 一些基本操作
	    */
	private String getFirstWritablePath()
	  {
        // Returns null when there is no writable path.
        if ((writablePaths != null) && (writablePaths.size() > 0))
        {
            return (String)writablePaths.get(0);
        }
        return null;
	  }

    private void scanMountPoints()
    {
        // Fallback scan. It collects vold-managed mount points from /proc/mounts and keeps only
        // those also listed in /system/etc/vold.fstab. The survivors that are writable directories
        // go into writablePaths.
        List mountPoints = new ArrayList(10);
        List realFiles = new ArrayList(10);
        Scanner local = null;

        refreshExternalState();
        // The external path is seeded into both lists so it always survives the cross-check below.
        mountPoints.add(this.externalPath);
        realFiles.add(this.externalPath);

        /*  scan "/proc/mounts", get device and mount points */
        try
        {
            File localFile = new File("/proc/mounts");
            if (localFile.exists())
            {
                local = new Scanner(localFile);
                while (local.hasNext())
                {
                    String str1 = local.nextLine();
                    if (str1.startsWith("/dev/block/vold/"))
                    {
                        // A /proc/mounts line is "device mountpoint type ...", so field 1 is the
                        // mount point.
                        String localObject = str1.split(" ")[1];
                        if (!localObject.equals(this.externalPath))
                            mountPoints.add(localObject);
                    }
                }
            }
        }
        catch (Exception localException1)
        {
        }
        finally
        {
            if (local != null)
                local.close();
        }

        /*  scan "/system/etc/vold.fstab", get real mount points */
        try
        {
            File localFile = new File("/system/etc/vold.fstab");
            if (localFile.exists())
            {
                local = new Scanner(localFile);
                while (local.hasNext())
                {
                    String str1 = local.nextLine();
                    if (str1.startsWith("dev_mount"))
                    {
                        // The third space-separated field of a dev_mount line is the path;
                        // anything from ":" on is cut, so a field "/mnt/sdcard:9" becomes
                        // "/mnt/sdcard".
                        String arrayOfString = str1.split(" ")[2];
                        if (arrayOfString.contains(":"))
                            arrayOfString = arrayOfString.substring(0, arrayOfString.indexOf(":"));
                        if (!arrayOfString.equals(this.externalPath))
                            realFiles.add(arrayOfString);
                    }
                }
            }
        }
        catch (Exception localException2)
        {
        }
        finally
        {
            if (local != null)
                local.close();
        }

        /*  check real mount points */
        for (int i = 0; i < mountPoints.size(); i++)
            if (!realFiles.contains(mountPoints.get(i)))
            {
                // Stepping back after a removal makes the element that shifted into slot i get
                // checked too.
                mountPoints.remove(i);
                i--;
            }
        realFiles.clear();

        /*  check writable */
        String keyStr;
        Iterator localIterator = mountPoints.iterator();
        while(true)
        {
            if (!localIterator.hasNext())
            {
                // Once every candidate has been checked, the external path is placed at the front
                // of the lists.
                mountPoints.clear();
                addExternalPath();
                return;
            }
            keyStr = (String)localIterator.next();
            File localFile = new File(keyStr);
            // A candidate counts only if it exists, is a directory and is writable.
            if ((localFile.exists()) && (localFile.isDirectory()) && (localFile.canWrite()))
               writablePaths.add(keyStr);
        }
    }

	private void addExternalPath()
	{
		// There is nothing to place when the external directory path is empty.
		if (!StringUtil.isNotEmpty(this.externalPath))
		{
			return;
		}
		if (!this.allPaths.contains(this.externalPath))
		{
			// Inserting at index 0 makes the external path first in each list it joins.
			this.allPaths.add(0, this.externalPath);
		}
		// Added at index 0 only while the external storage is mounted writable.
		if (this.externalMounted && !this.writablePaths.contains(this.externalPath))
		{
			writablePaths.add(0, this.externalPath);
		}
		if (!this.removablePaths.contains(this.externalPath))
		{
			this.removablePaths.add(0, this.externalPath);
		}
		// A path the storage service reported as non-removable is taken back out of
		// removablePaths, so it ends up only in fixedPaths.
		if (this.fixedPaths.contains(this.externalPath)) {
			this.removablePaths.remove(this.externalPath);
		}
	}

	
	private void refreshExternalState()
	{
		// Only "mounted", "mounted_ro" and "bad_removal" change externalMounted; any other state
		// keeps the previous value, which starts false.
		if ("mounted".equalsIgnoreCase(Environment.getExternalStorageState())) {
			externalMounted = true;
		} else if ("mounted_ro".equalsIgnoreCase(Environment.getExternalStorageState())) {
			externalMounted = false;
		} else if ("bad_removal".equalsIgnoreCase(Environment.getExternalStorageState())) {
			externalMounted = false;
		}
		// The directory path is refreshed whatever the state is.
		externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 运行时操作
	 */
	public final void reload(Context context){
		// Empties all four lists before rescanning, so entries never pile up across reloads.
		allPaths.clear();
		writablePaths.clear();
		removablePaths.clear();
		fixedPaths.clear();
		scanVolumes(context);
	}
	public final boolean isExternalMounted(){
		return externalMounted;
	}
	public final String getRootPath(){
		return rootPath;
	}
	public final boolean hasWritablePath(){
		return (writablePaths != null && writablePaths.size() > 0 )? true :false;
	}

	/**
	 * Returns the single writable path when there is one. With several it returns the shared
	 * instance's rootPath, for example "/mnt" when the first is "/mnt/sdcard". It returns null
	 * when there are none.
	 */
	public final String getPrimaryPath(){
		String path = null;
		if (writablePaths != null && writablePaths.size() > 0)
		{
			if(writablePaths.size() >1){
				path = instance.rootPath;
			}else{
				path = (String)writablePaths.get(0);
			}
		}
		return path;
	}
	
	/**
	 * Builds "<first writable path>/UCDownloads/", such as "/mnt/sdcard/UCDownloads/"; null when
	 * no writable path exists.
	 */
	public final String getDownloadDir() {
		String primaryPath = getFirstWritablePath();
		String downloadDir = null;
		if (StringUtil.isNotEmpty(primaryPath)) {
			downloadDir = StringUtil.concat(primaryPath, File.separator, "UCDownloads", File.separator);
		}
		return downloadDir;
	}
	
	/**
	 * Returns one UCDownloads directory per writable path, in list order, or an empty list when
	 * there are none.
	 */
	public final List getDownloadDirs() {
		List result = new ArrayList();
		if (this.writablePaths != null) {
			if (this.writablePaths.size() > 0) {
				for (int i = 0; i < this.writablePaths.size(); i++) {
					String rootPath = (String)this.writablePaths.get(i);
					String downloadDir = StringUtil.concat(rootPath, File.separator, "UCDownloads", File.separator);
					result.add(downloadDir);
				}
			}
		}
		return result;
	}
	
	/**
	 * Same scheme as getDownloadDir, but under UCfavorite.
	 */
	public final String getFavoriteDir() {
		String primaryPath = getFirstWritablePath();
		String downloadDir = null;
		if (StringUtil.isNotEmpty(primaryPath)) {
			downloadDir = StringUtil.concat(primaryPath, File.separator, "UCfavorite", File.separator);
		}
		return downloadDir;
	}
}
