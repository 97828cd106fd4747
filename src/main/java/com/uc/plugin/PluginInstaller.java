/*
 * Checks and installs plugin package files: the verify methods read a first byte that must equal 1
 * and pass the rest of the stream to PackageVerifier, either alone or with the target directory.
 * installPackage picks one of three routes from PluginManager.getListeners(): with no manager it
 * extracts straight into the flash plugin directory on a PluginExtractThread, with an unloaded
 * manager it calls installPlugin on a PluginPathInstallThread, and with a loaded plugin it copies
 * the file to TMP_LOCAL_DIR, which the FlashPluginManager constructor installs. Both thread routes
 * show a non-cancelable progress dialog and lock the activity orientation until the thread
 * finishes.
 */
package com.uc.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.browser.AlertDialogBuilder;
import com.uc.browser.hi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.StringResources;

public final class PluginInstaller
{
    private File           pluginFile = null;
    /**
     * May be null when only verifyPackage will be called, as in installPackage's last branch.
     */
    private File           targetFile = null;
    private Context        context = null;   
    
    public PluginInstaller(File plugin, File dest, Context c)
    {
        pluginFile = plugin;
        targetFile = dest;
        context = c;
    }
    
    /**
     * Each outcome is reported by a toast, either here or from the started thread.
     */
    public static void installPackage(Context pcontext, String filefull) {
        FlashPluginManager manager = PluginManager.getListeners();
        
        if (manager == null) {
            // Target is PLUGIN_DIR + "flash", the directory FlashPluginManager loads from, without
            // its trailing slash.
            PluginInstaller pluginfile = new PluginInstaller(new File(filefull), new File(PluginManager.PLUGIN_DIR+"flash"), pcontext);
            final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(pcontext); 
            dialogBuilder.setTitle(StringResources.getInstance().getString(373)); 
            LayoutInflater inflater = LayoutInflater.from(pcontext); 
            View view = inflater.inflate(R.layout.progress_dlg_content, null); 
            TextView message = (TextView)view.findViewById(R.id.message); 
            message.setText(StringResources.getInstance().getString(374));
            dialogBuilder.setCustomView(view); 
            dialogBuilder.setNotCancelable(); 
            final Dialog dialog = dialogBuilder.build();
            Activity oactivity = null;
            // The activity is locked to its current landscape or portrait orientation while the
            // dialog shows, and the thread sets it back to sensor; a context that isn't an
            // Activity is left alone and the thread gets null.
            if (pcontext instanceof Activity) {
                oactivity = (Activity)pcontext;
                if (oactivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  
                    oactivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
                } else if (oactivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  
                    oactivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
                } 
            }
            dialog.show();
            PluginExtractThread thread = new PluginExtractThread();
            thread.pluginFile = pluginfile;
            thread.dialog = dialog;
            thread.activity = oactivity;
            thread.start();
        } else if(!manager.isLoaded()) {
            final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(pcontext); 
            dialogBuilder.setTitle(StringResources.getInstance().getString(373)); 
            LayoutInflater inflater = LayoutInflater.from(pcontext); 
            View view = inflater.inflate(R.layout.progress_dlg_content, null); 
            TextView message = (TextView)view.findViewById(R.id.message); 
            message.setText(StringResources.getInstance().getString(374));
            dialogBuilder.setCustomView(view); 
            dialogBuilder.setNotCancelable(); 
            final Dialog dialog = dialogBuilder.build();
            Activity oactivity = null;
            if (pcontext instanceof Activity) {
                oactivity = (Activity)pcontext;
                if (oactivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  
                    oactivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
                } else if (oactivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  
                    oactivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
                } 
            }
            dialog.show();
            PluginPathInstallThread thread = new PluginPathInstallThread();
            thread.path = filefull;
            thread.dialog = dialog;
            thread.activity = oactivity;
            thread.start();
        } else {
            File srcFile = new File(filefull);
            boolean sucess = false;
            if (srcFile.exists()) {
                PluginInstaller installer = new PluginInstaller(srcFile, null, pcontext);
                if (installer.verifyPackage()) {
                    File destFile = new File(PluginManager.TMP_LOCAL_DIR);
                    byte[] b = new byte[1024];
                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        fis = new FileInputStream(filefull);
                        fos = new FileOutputStream(destFile);
                        while (fis.available() > 0) {
                            int count = fis.read(b);
                                fos.write(b, 0, count);
                        }
                        sucess = true;
                    } catch (Exception ex) {
                        Toast.makeText(
                                pcontext,
                                StringResources.getInstance().getString(370),
                                Toast.LENGTH_LONG).show();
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
                    // Reached as true only when the copy loop ended without an exception.
                    if (sucess)
                        Toast.makeText(
                                pcontext,
                                StringResources.getInstance().getString(369),
                                Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(
                            pcontext,
                            StringResources.getInstance().getString(368),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(
                        pcontext,
                        StringResources.getInstance().getString(368),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Returns false for a missing or unreadable file, an empty file (read gives -1) or a first
     * byte other than 1; the verifier reads on from the byte after it. The stream is closed in
     * every case.
     */
    public final boolean verifyPackage() {
        boolean success = false;
        FileInputStream in = null;
        try {
            in = new FileInputStream(pluginFile);
            if (in.read() == 1) {
                PackageVerifier verifier = new PackageVerifier(in, context);
                success = verifier.verify();
            }
        } catch (Exception ex) {
            success = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
                in = null;
            }
        }
        return success;
    }

    /**
     * Same checks as verifyPackage, except that the verifier is also given targetFile.
     */
    public final boolean verifyPackageForTarget() {
        boolean success = false;
        FileInputStream in = null;
        try {
            in = new FileInputStream(pluginFile);
            if (in.read() == 1) {
                PackageVerifier verifier = new PackageVerifier(in, context);
                success = verifier.verify(targetFile);
            }
        } catch (Exception ex) {
            success = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
                in = null;
            }
        }
        return success;
    }
}
