/*
 * Loads the Flash plugin from flash.apk in the plugin directory through a DexClassLoader, finds
 * its entry points by reflection and passes them to registered PluginListeners. Updates download
 * through a WapLoader built with this manager as its BrowserView2 receiver: setSize reports
 * progress, setHeader installs the finished file, and setReferrer and setMimeType take the failure
 * path. The loaded, enabled and suppressProgress flags and downloadTask are shared with the update
 * dialog listeners. A package staged at TMP_LOCAL_DIR is installed during construction, before
 * loading.
 */
package com.uc.plugin;

import android.content.Context;
import android.view.View;

import com.uc.browser.AlertDialogBuilder;
import com.uc.platform.StorageManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.WapLoader;
import unnamed.StringResources;

public final class FlashPluginManager implements BrowserView2
{
    private boolean loaded = false;        //是否已经加载完成
    private boolean enabled = true;        //没有正在下载
    /**
     * Package-private so UpdateConfirmListener and UpdateCancelListener can abort or resume it;
     * set back to null when a download finishes, fails or is aborted.
     */
    WapLoader downloadTask = null;
    /**
     * While true, setSize sends no progress; set by the update dialog, completion and failure, and
     * cleared by startDownload and the cancel button.
     */
    boolean suppressProgress = false;
    private Class pluginClass = null;
    private Method initMethod = null;
    private Method getWindowMethod = null;
    private Method onEventMethod = null;
    /**
     * Stays "0" until loadPlugin reads Info.getVersion; UpdateCheckTask sends it with the version
     * check.
     */
    String version = "0";
    private Vector listeners = new Vector();
    
    /**
     * The staged package is installed while loaded is still false, so installFromFile takes its
     * verify-for-target branch before loadPlugin reads the directory; the staged file is then
     * deleted whatever the result.
     */
    FlashPluginManager() {
        File tmpFile = new File(PluginManager.TMP_LOCAL_DIR);
        if (tmpFile.exists()) {
            installFromFile(PluginManager.TMP_LOCAL_DIR);
            tmpFile.delete();
        }
        // The update check runs once, 5000 ms later, and only when the plugin loaded.
        if (loadPlugin()) {
            Timer t = new Timer();
            t.schedule(new UpdateCheckTask(this),  5000);
        }
    }
    
    /**
     * Returns true at once when already loaded. A missing class, a missing method with these exact
     * parameter types or a failing Info.getVersion returns false and leaves loaded false, so a
     * later call starts over.
     */
    private boolean loadPlugin() {
        if (loaded) return true;
        File dir = new File(getPluginDir());
        if (!dir.exists()) dir.mkdirs();
        
        DexClassLoader loader = new DexClassLoader(
                getPluginDir() + "flash.apk",
                getPluginDir(),
                getPluginDir(),
                ClassLoader.getSystemClassLoader());
        
        try {
            pluginClass = loader.loadClass("com.uc.plugins.flash.FlashPlugin");
        } catch (ClassNotFoundException ex) {
            return false;
        }
        
        try {
            Class[] paras = {Context.class, Vector.class, Vector.class, Object.class, Method[].class};
            initMethod = pluginClass.getMethod("initPlugin", paras);
            Class[] v = null;
            getWindowMethod = pluginClass.getMethod("getWindow", v);
            Class[] paras2 = {String.class, Object.class, Object.class};
            onEventMethod = pluginClass.getMethod("onEvent", paras2);
        } catch (SecurityException ex) {
            return false;
        } catch (NoSuchMethodException ex) {
            return false;
        }
        
        try {
            Class c = loader.loadClass("com.uc.plugins.flash.Info");
            Method m = c.getMethod("getVersion", new Class[]{});
            version = (String)m.invoke(null, new Object[]{});
        } catch (Exception ex) {
            return false;
        }
        
        loaded = true;
        return true;
    }
    
    private static String getPluginDir() {
        return PluginManager.PLUGIN_DIR + "flash/";
    }
    
    /**
     * Copies through a 10 KiB buffer after creating the destination's parent directories; if they
     * can't be made it returns without copying. Any exception deletes the partial destination, and
     * no result reaches the caller.
     */
    private static void copyFile(String srcFile, String destFile)
    {
        boolean success = true;
        FileOutputStream fos = null;
        FileInputStream fis = null;
        File from = new File(srcFile);
        File to = new File(destFile);
        File tdir = new File(to.getParent());
        if (!tdir.exists()) {
            boolean rst = tdir.mkdirs();
            if (!rst) return;
        }
        try {
            byte[] b = new byte[10 * 1024];
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);
            while (fis.available() > 0) {
                int count = fis.read(b);
                fos.write(b, 0, count);
            }
        } catch (Exception ex) {
            success = false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex1) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex1) {
                }
            }
        }
        if (!success)
            to.delete();
    }
    
    private void notifyProgress(int progress) {
        for (int i = 0; i < listeners.size(); ++i) {
            PluginListener l = (PluginListener)listeners.get(i);
            l.onProgress(progress);
        }
    }
    
    /**
     * Verifies the package and on success copies it to the download directory as flash.upp. With a
     * plugin already loaded, the file is moved to TMP_LOCAL_DIR for the constructor to install on
     * next creation, a success toast is posted and true is returned; otherwise
     * verifyPackageForTarget against the plugin directory decides the result.
     */
    private boolean installFromFile(String path) {
        boolean success = false;
        PluginInstaller pg = new PluginInstaller(new File(path), new File(getPluginDir()), PluginManager.activity);
        success = pg.verifyPackage();
        if (success) {
            copyFile(path, StorageManager.peekInstance().getDownloadDir() + "flash.upp");
            if (loaded) {
                File f = new File(path);
                f.renameTo(new File(PluginManager.TMP_LOCAL_DIR));
                UpdateSuccessToast toast = new UpdateSuccessToast();
                PluginManager.handler.post(toast);
            } else {
                pg = new PluginInstaller(new File(path), new File(getPluginDir()), PluginManager.activity);
                success = pg.verifyPackageForTarget();
            }
        }
        return success;
    }
    
    //BrowserView2
    @Override
    public final void setHeader(String path, String value) {
        if (value == null) return;
        downloadTask = null;
        // Acts only while a download started by startDownload is running (enabled false), so a
        // repeated call installs once.
        if (!enabled) {
            enabled = true;
            suppressProgress = true;
            installPlugin(value, true);
            // Still unloaded after installing: the failure path runs, deleting the file and
            // sending -1 to listeners.
            if (!loaded) {
                setMimeType(value);
            }
        }
    }

    @Override
    public final void setReferrer(String path) {
        setMimeType(path);
    }
    
    @Override
    public final void setSize(int page, int size) {
        if (!suppressProgress) {
            // Scaled to 95 so a complete download reads 95, not 100; e.g. page 50 of size 200
            // gives 50 * 95 / 200 = 23 after integer division.
            int progress = page * 95 / size;
            notifyProgress(progress);
        }
    }
    
    @Override
    public final void setMimeType(String path) {
        // Failure path: toast through the handler, state reset so a new download can start, the
        // file at path deleted if given, and -1 to listeners.
        UpdateFailureToast failureToast = new UpdateFailureToast();
        PluginManager.handler.post(failureToast);
        suppressProgress = true;
        enabled = true;
        downloadTask = null;
        if (path != null) {
            File f = new File(path);
            f.delete();
        }
        notifyProgress(-1);
    }
    
    public final void showUpdateDialog(View view) {
        suppressProgress = true;
        if (downloadTask == null) return;
        // Paused until a button decides: UpdateConfirmListener aborts the download,
        // UpdateCancelListener resumes it.
        downloadTask.pauseLoad();
        AlertDialogBuilder dialogBuilder = null;
        if (PluginManager.context == null) {
            dialogBuilder = new AlertDialogBuilder(PluginManager.activity);
        } else {
            dialogBuilder = new AlertDialogBuilder(PluginManager.context);
        }
        
        dialogBuilder.setTitle(StringResources.getInstance().getString(543));
        dialogBuilder.setNotCancelable();
        dialogBuilder.setMessage(StringResources.getInstance().getString(544));
        UpdateConfirmListener confirmListener = new UpdateConfirmListener(this);
        confirmListener.dialogView = view;
        dialogBuilder.addPositiveButton(
                StringResources.getInstance().getString(542), confirmListener)
                .addNegativeButton(
                StringResources.getInstance().getString(541),
                new UpdateCancelListener(this));
        dialogBuilder.build();
        dialogBuilder.show2();
    }
    
    /**
     * Setting enabled false marks a running download, which is what lets setHeader install its
     * result; the loader writes into TMP_DIR and reports back to this manager.
     */
    public final synchronized void startDownload(String url) {
        enabled = false;
        suppressProgress = false;
        notifyProgress(0);
        downloadTask = new WapLoader(url, PluginManager.TMP_DIR, this);
        downloadTask.start();
    }
    
    public final synchronized void startUpdate(String url) {
        startDownload(url);
    }
    
    public final boolean isLoaded() {
        return loaded;
    }
    
    /**
     * A listener added after loading, with no download running, gets onPluginReady right away;
     * otherwise it waits for installPlugin.
     */
    public final void addListener(PluginListener l) {
        if (loaded && enabled) {
            l.onPluginReady(pluginClass, initMethod, getWindowMethod, onEventMethod);
        }
        this.listeners.add(l);
    }
    
    public final void removeListener(PluginListener l) {
        this.listeners.remove(l);
    }
    
    public final boolean installPlugin(String path, boolean delSrc) {
        // loadPlugin runs only when installFromFile succeeded; every listener then gets the plugin
        // entry points.
        if (installFromFile(path) && loadPlugin()) {
            for (int i = 0; i < listeners.size(); ++i)
            {
                PluginListener l = (PluginListener)listeners.get(i);
                l.onPluginReady(pluginClass, initMethod, getWindowMethod, onEventMethod);
            }
            if (delSrc) {
                File f = new File(path);
                f.delete();
            }
            return true;
        } else {
            return false;
        }
    }
}
