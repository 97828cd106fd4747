/*
 * Builds the binary request bodies the client sends and applies named configuration values to
 * shared static state, plus a few helpers that write content into PageData. Each request is a tree
 * of TaskInfo nodes made by newItem (priority, state, type, payload): type 14 nodes here carry an
 * Object[] of children, and sibling lists are chained forward through the parent field.
 * buildClientInfo and buildDeviceInfo supply identity subtrees that several builders reuse.
 * buildRequestBody, buildListRequest and buildStatBody serialize their tree with
 * PageLoader.writeFields, pass the bytes through StringUtil.encodeData, and recycle the tree in a
 * finally block; two of them prefix a 16-byte header. The singleton and its host controller are
 * set by attach, which must run before host-dependent calls such as resolveButtonLabel without a
 * tab.
 */
package unnamed;

import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.preference.PreferenceManager;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.MainBrowserController;
import com.uc.browser.homepage.HomepageDataCache;
import com.uc.platform.DeviceInfo;
import com.uc.platform.DeviceUtils;
import com.uc.platform.FontCache;
import com.uc.platform.StorageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class RequestBuilder {
    /**
     * Stays null until attach is first called, so getInstance returns null before that.
     */
    public static RequestBuilder instance;
    public static String acceptMark;
    public static String csiPrefix = "";
    /**
     * Default matches the cap that applyConfig applies to csi_maxad.
     */
    public static byte csiMaxAd = 5;
    public static int associationCount = 0;
    public static String associationUrl = null;
    public static String nightThemeDownloadLink = null;
    public static String urlSearchEngine = null;
    /**
     * dlStat, vdcStat and gpEnabled are set by applyConfig to true for any non-zero integer: "2"
     * gives true and "0" gives false.
     */
    public static boolean dlStat = false;
    public static String vipDownloadUrl1 = "http://secure1.example";
    public static String vipDownloadUrl2 = "http://secure2.example";
    public static boolean vdcStat = true;
    public static boolean gpEnabled = true;
    public static String fileSchemes = "file|mdisk://";
    /**
     * Controller supplied by attach. It is replaced on every attach call and read by
     * resolveButtonLabel and by the advise_menu setting.
     */
    private BrowserController host;
    public String myDiskUrl = "http://disk.example/nd/index.php/?channel_id=G2";

    public static RequestBuilder getInstance() {
        return instance;
    }
    
    /**
     * Creates the singleton lazily on the first call and rebinds host every time, so a later
     * attach with another controller changes the host for every holder of the instance.
     */
    public static RequestBuilder attach(BrowserController host) {
        if (instance == null)
            instance = new RequestBuilder();
        instance.host = host;
        return instance;
    }

    /**
     * Parses the stored page bytes of localSource into uctx with a sub-loader and returns that
     * page's title as the label. If either argument is null, or anything inside the try throws,
     * the result stays "Button". A null title from the loader is returned as it is.
     */
    public final String resolveButtonLabel(PageData uctx, LocalPageSource localSource, PageNavigator targetTab) {
        String buttonContent = "Button";
        if (uctx != null && localSource != null) {
            // Set before the loader runs. The change stays on uctx even if parsing fails.
            uctx.setRenderMode(2, 4);

            // Falls back to the host's current tab. This call is outside the try, so a missing
            // host raises here instead of producing the default label.
            if (targetTab == null)
                targetTab = host.currentTab();

            try {
                byte[] pageData = (byte[])localSource.toByteArray();
                ByteArrayInputStream bais = new ByteArrayInputStream(pageData);            
                CountingBufferedStream cbs = new CountingBufferedStream(bais);
                DataInputStream dis = new DataInputStream(bais);

                PageLoader subPageLoader = new PageLoader(host, targetTab, uctx, dis, cbs, 2);
                // Images are handed to the loader before parsing. finish completes the page before
                // the title is read, and reset runs only when every earlier step succeeded.
                subPageLoader.loadWithPreloads(localSource.getImages(), null);
                subPageLoader.finish();
                buttonContent = subPageLoader.getPageTitle();
                subPageLoader.reset();
            } catch (Exception e) {}
        }

        return buttonContent;
    }

    /**
     * Holds the sl_download_ad value times 1000 as an Integer, or null until a positive value is
     * configured.
     */
    private Object slDownloadInterval;

    /**
     * Applies one named setting. Null or empty values are ignored entirely, and unknown keys have
     * no effect. Keys read with Integer.parseInt throw NumberFormatException on non-numeric text,
     * and this method does not catch it, so it reaches the caller. Keys read with
     * StringUtil.parseInt go through that helper instead.
     */
    public final void applyConfig(String paramK, String value) {
        if (StringUtil.isNotEmpty(value)) {
            if ("sl_download_ad".equals(paramK)) {
                int v = StringUtil.parseInt(value);
                // A positive value is multiplied by 1000, so "30" stores 30000. Zero or a negative
                // value keeps the previous interval.
                slDownloadInterval = v > 0 ? Integer.valueOf(v * 1000) : slDownloadInterval;
            } else if ("csi_prefix".equals(paramK))
                csiPrefix =  value;
            else if ("csi_maxad".equals(paramK)) {
                int v = StringUtil.parseInt(value);
                // Capped at 5 before the byte cast: "8" stores 5 and "3" stores 3. Negative values
                // are not raised.
                RequestBuilder.csiMaxAd = (byte)Math.min(v, 5);
            } else if ("uc_themes_addr".equals(paramK))
                RmsDataStore.themesUrl = value;
            else if ("uc_accept_mark".equals(paramK))
                acceptMark = value;
            else if ("uc_accept_mark".equals(paramK)) {
                acceptMark = value;
            } else if ("navi_icon_addr".equals(paramK))
                HomepageDataCache.setPath(value);
            else if ("navi_icon_flag".equals(paramK))
                HomepageDataCache.getInstance().mState = (byte)(StringUtil.parseInt(value, -1));
            else if ("advise_menu".equals(paramK)) {
                // The value is stored only when a host is attached, even though it goes into a
                // static field.
                if (host != null)
                    BrowserController.feedbackUrl = value;
            } else if ("passport".equals(paramK) || "upload_order".equals(paramK) || "crash_upload_url".equals(paramK)) {
                // these keys are ignored
            } else if ("soft_update_interval".equals(paramK)) {
                RatePromptChecker.updateInterval = Integer.parseInt(value);
            }else if ("soft_update_url".equals(paramK)) {
                RatePromptChecker.updateUrl = value;
            }else if ("UPD_SUSPEND_SPAN".equals(paramK)) {
                // Parsed with a default of 1 and floored at 1, so the span is at least one day.
                // "7" gives 7 × 86,400,000 = 604,800,000. The 24l factor makes the product a long,
                // so large day counts do not overflow int.
                long tmp = StringUtil.parseInt(value, 1);
                if (tmp < 1)
                	tmp = 1;
                // days to milliseconds
                RmsDataStore.updateSuspendSpan = tmp * 24l * 3600 * 1000;
            }else if ("association_url".equals(paramK)) {
                associationUrl = value;
            }else if ("association_count".equals(paramK)) {
                associationCount = Integer.parseInt(value);
                // Out-of-range counts fall back to 5: "-1" and "25" both store 5, while "20" is
                // kept.
                if (associationCount < 0 || associationCount > 20) {
                    associationCount = 5;
                }
            }else if ("nighttheme_dwlink".equals(paramK)) {
                nightThemeDownloadLink = value;
            }else if ("url_search_engine".equals(paramK)) {
                urlSearchEngine = value;
            }else if ("dl_stat".equals(paramK)){
                dlStat = (Integer.parseInt(value) != 0);
            }
            else if ("GP".equals(paramK)){
                gpEnabled = (Integer.parseInt(value) != 0);
            }
            else if ("url_static".equals(paramK)) {
                // A non-numeric value throws here before anything reaches the settings object.
                SettingsManager.getSettings().setUrlstatic(Integer.parseInt(value));
            }else if ("vip_download_interurl1".equals(paramK)) {
                vipDownloadUrl1 = value;
            }else if ("vip_download_interurl2".equals(paramK)) {
                vipDownloadUrl2 = value;
            }else if ("vdc_stat".equals(paramK)) {
                vdcStat = (Integer.parseInt(value) != 0);
            }
        }
    }

    /**
     * Adds a navigator entry of kind 59. Its height is one text line in the current font plus
     * ITEM_PADDING, and it carries downloadStatus boxed as an Integer. updateView passes the
     * item's list index here.
     */
    private static void appendDownloadItem(PageData uctx, int downloadStatus) {
        int itemHeight = FontCache.getLineHeight(uctx.fontStyle);
        PageNavigator.addEntry(uctx, 59, itemHeight + PageData.ITEM_PADDING, new Integer(downloadStatus));
    }
    
    /**
     * Adds two link lines, ext:upload_favo and u:bsd, labelled with string resources 558 and 525.
     * This happens only when staticParam equals "favoinfo" ignoring case; any other value adds
     * nothing.
     */
    public static void handleFavoInfo(PageData uctx, String staticParam) {
        if (staticParam.toLowerCase().equals("favoinfo")) {
            uctx.beginLink("ext:upload_favo");
            uctx.appendText(StringResources.getInstance().getString(558).toCharArray());
            uctx.endLink();
            uctx.appendElement(PageData.LINE_BREAK);
            uctx.beginLink("u:bsd");
            uctx.appendText(StringResources.getInstance().getString(525).toCharArray());
            uctx.endLink();
            uctx.appendElement(PageData.LINE_BREAK);
        }
    }

    /**
     * Wraps attachedData in a root with five children: getSn(), the current time in milliseconds
     * as text, two integer zeros, and the bytes as a type 13 item. The tree is returned
     * unserialized, so the caller writes and recycles it.
     */
    public  static TaskInfo buildPayloadWithData(byte[] attachedData) { 
        Settings2 ctrl = SettingsManager.getSettings();
        TaskInfo node1 = newItem(1, (byte) 2, (byte) 12, ctrl.getSn());
        TaskInfo node2 = newItem(2, (byte) 2, (byte) 12, String.valueOf(System.currentTimeMillis()));
        TaskInfo node3 = newItem(3, (byte) 2, (byte) 1, new Integer(0)); 

        TaskInfo node4 = newItem(4, (byte) 2, (byte) 1, new Integer(0));
        TaskInfo node5 = newItem(5, (byte) 2, (byte) 13, attachedData);
        TaskInfo node6 = new TaskInfo();
        node6.type = 14;
        node6.payload = new Object[]{node1, node2, node3, node4, node5};
        return node6;
    } 
     
    /**
     * Builds a request from paramK. The tree holds the client and device subtrees, the method
     * byte, a plugin type, an optional key/value list and a linkMax text item. It is serialized,
     * encoded, and then prefixed with a 16-byte header made of four fixed bytes and 12 zeros. If
     * building or header writing fails, a one-byte array holding 0 is returned instead of null.
     */
    public static byte[] buildRequestBody(byte httpMethod, String paramK) {
        byte[] onLineData = null; 
        DataOutputStream drs = null;
        ByteArrayOutputStream ba = null;
        TaskInfo request = null;
        try {
            ba = new ByteArrayOutputStream();
            drs = new DataOutputStream(ba); 
             
            final TaskInfo node1 = buildClientInfo(1, (byte) 2);
            final TaskInfo node2 = buildDeviceInfo(2, (byte) 2);  
            final TaskInfo node3 = newItem(3, (byte) 2, (byte) 1, new Integer(httpMethod)); 
            
            String linkMax = "ucbrowser";
            int pluginType = 0;
            // The prefix selects linkMax and the plugin type. "t:cp:u3:x" switches linkMax to its
            // second value with type 0, and "t:acp:plugin:7" switches it to its third value with
            // type 4. Anything else, including null, keeps the default with type 0.
            if (paramK != null && (paramK.startsWith("t:acp:u3:auto") || paramK.startsWith("t:cp:u3:"))) { 
                linkMax = "ucmobile";
            }else if (paramK != null && paramK.startsWith("t:acp:plugin:")) {
                linkMax = "WtAmsFsLite";
                pluginType = 4; 
            }
            TaskInfo node4 = newItem(4, (byte) 2, (byte) 1, new Integer(pluginType));
            
            TaskInfo node5 = null;
            TaskInfo node6 = newItem(6, (byte) 2, (byte) 12, linkMax);
            
            // Holds key/value pairs for node 5 as Object[] {key, value}, the shape buildVectorList
            // expects. The CPU entries are skipped only when the helper returns exactly an empty
            // string, while net_type and pkname are added every time.
            Vector deviceInfo = new Vector();
            String _tmp = DeviceUtils.getAbiVersion();
            if (!"".equals(_tmp)) {
                deviceInfo.add(new Object[] { "cpu_arch", _tmp });
            } 
            _tmp = DeviceUtils.getCpuFeatures();
            if (!"".equals(_tmp)) {
                deviceInfo.add(new Object[] { "cpu_vfp", _tmp });
            } 
            
            _tmp = String.valueOf(NetworkInfo2.getNetworkType());
            deviceInfo.add(new Object[]{"net_type", _tmp});  
            
            deviceInfo.add(new Object[]{"pkname", StreamUtils.getPackageName()});
            
            // The memory and storage sizes, api_level, check_target, gp_installed and child_ver
            // are sent only when linkMax kept its default value. Each size is shifted right by 10,
            // which divides it by 1024 with truncation: 3,221,225,472 becomes 3,145,728.
            if ("ucbrowser".equals(linkMax)) {
                deviceInfo.add(new Object[]{"totalram", String.valueOf(StorageManager.getTotalMemory() >> 10)});
                deviceInfo.add(new Object[]{"totalrom", String.valueOf(DeviceUtils.getTotalStorage() >> 10)});
                deviceInfo.add(new Object[]{"ram_1", String.valueOf(StorageManager.getAvailableMemory(StreamUtils.appContext)  >> 10)});
                deviceInfo.add(new Object[]{"availrom", String.valueOf(DeviceUtils.getAvailableStorage() >> 10)});

                deviceInfo.add(new Object[]{"api_level", Integer.toString(android.os.Build.VERSION.SDK_INT)});
                boolean isUcmobileIntlInstalled = MainBrowserController.getInstance().isAppInstalled("com.UCMobile.intl");
                int revision = SettingsManager.getSettings().getRevision();
                if (isUcmobileIntlInstalled || revision >= 3) {//国际版安装或revision >= 3，不检查
                	deviceInfo.add(new Object[]{"check_target", "0"});
                } else {//revision < 3 
                	deviceInfo.add(new Object[]{"check_target", "1"});
                }
                // Sent as "1" or "0", depending on whether that package is installed.
                deviceInfo.add(new Object[]{"gp_installed", String.valueOf(MainBrowserController.getInstance().isAppInstalled("com.android.vending") ? 1 : 0) });
                deviceInfo.add(new Object[]{"child_ver", "inappreleasehi" });
            }
             
            if (paramK != null && paramK.startsWith("t:acp:plugin:")) {
            	// Takes the text after the last colon, so "t:acp:plugin:12" yields "12". A value
            	// of "0" adds no plugin_ver pair.
            	String plugin_ver = paramK.substring(paramK.lastIndexOf(":")+1);
            	if (!plugin_ver.equals("0")) {
            		deviceInfo.add(new Object[]{"plugin_ver", plugin_ver});
            		node5 = buildVectorList(5, deviceInfo);
            	}
            }
            
            // When the plugin branch did not build the list, the pairs collected so far still
            // become node 5 as long as there are any.
            if (node5 == null && deviceInfo.size() > 0) {
            	node5 = buildVectorList(5, deviceInfo);
            }
            request = new TaskInfo();
            request.type = 14;
            // Without node 5 the payload has five entries, so node 6 sits at index 4 instead of 5.
            if (node5 == null) {
            	request.payload = new Object[]{node1, node2, node3, node4, node6};
            } else {
            	request.payload = new Object[]{node1, node2, node3, node4, node5, node6};
            }
            PageLoader.writeFields(drs, request);
            byte[] dos = ba.toByteArray();

            // encodeData transforms only the serialized tree. The header added below is written as
            // raw bytes.
            onLineData = StringUtil.encodeData(dos);
        } catch (IOException e) {
        } finally {
            try {
                // Closing happens in finally. Only IOException from building is absorbed; a
                // runtime exception runs this block and then leaves the method.
                ba.close();
            } catch (Exception e) {  }
            try {
                drs.close();
            } catch (Exception e) {  }
            StringUtil.recycle(request);
        }
        
        // A null here means the body could not be built, so no header is written and the
        // placeholder below is used.
        if (onLineData != null) {
            byte[] tmp = onLineData;
            onLineData = null;
            
            ByteArrayOutputStream baos = null;
            DataOutputStream dos = null;
            try {
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);

                //添加请求头
                dos.writeByte(95);
                dos.writeByte(0);
                dos.writeByte(11);
                dos.writeByte(-50);
                // Twelve zero bytes pad the header to 16 bytes ahead of the encoded body.
                dos.write(new byte[12]);

                dos.write(tmp);
                onLineData = baos.toByteArray();
            } catch (Exception e) {
            } finally {
                try {
                    baos.close();
                } catch (Exception e) {
                }
                try {
                    dos.close();
                } catch (Exception e) {
                }
            }
        }

        // The method does not return null: a failure yields a one-byte array holding 0.
        if (onLineData == null) {
            onLineData = new byte[1];
        }
        
        return onLineData;
    }
     
    /**
     * Builds the client identity subtree of twelve text items. It holds getSn(), productCode,
     * fullVersion, subVersion, buildNumber, a fixed literal, bid, profileId, a fixed "hi",
     * channelId, brandId and clientType. Items 1 to 7 use state 2 and items 8 to 12 use state 1.
     */
    private static TaskInfo buildClientInfo(int f_priority, byte f_state) { 
        return newItem(f_priority, f_state, (byte) 14, new Object[] {
                newItem(1, (byte) 2, (byte) 12, SettingsManager.getSettings().getSn()), 
                newItem(2, (byte) 2, (byte) 12, BrowserController.productCode),
                newItem(3, (byte) 2, (byte) 12, BrowserController.fullVersion),
                newItem(4, (byte) 2, (byte) 12, BrowserController.subVersion),
                newItem(5, (byte) 2, (byte) 12, BrowserController.buildNumber),
                newItem(6, (byte) 2, (byte) 12, "14092218"),
                newItem(7, (byte) 2, (byte) 12, BrowserController.bid),
                newItem(8, (byte) 1, (byte) 12, BrowserController.profileId),
                newItem(9, (byte) 1, (byte) 12, "hi"),
                newItem(10, (byte) 1, (byte) 12, BrowserController.channelId), 
                newItem(11, (byte) 1, (byte) 12, BrowserController.brandId), 
                newItem(12, (byte) 1, (byte) 12, BrowserController.clientType)}); 
    }  
    
    /**
     * Builds the device subtree. It holds the device id, the model, the screen width and height as
     * integers, the subscriber id, a null item 6, the value stored under RmsDataStore key 2 as
     * text, and the SIM serial. If that read throws, the text "-1" is sent.
     */
    private static TaskInfo buildDeviceInfo(int f_priority, byte f_state) {        
        int maxMc = -1; 
        try {
            maxMc = RmsDataStore.readInt(RmsDataStore.keys[2]);
        } catch (Exception ee) {  
        }        
        return newItem(f_priority, f_state, (byte) 14, new Object[] { 
                newItem(1, (byte) 1, (byte) 12, DeviceInfo.getInstance().getDeviceId2()),
                newItem(2, (byte) 1, (byte) 12, android.os.Build.MODEL),
                newItem(3, (byte) 1, (byte) 1, new Integer(StreamUtils.getScreenWidth())),
                newItem(4, (byte) 1, (byte) 1, new Integer(StreamUtils.getScreenHeight())),
                newItem(5, (byte) 1, (byte) 12, DeviceInfo.getInstance().getSubscriberId2()),
                newItem(6, (byte) 1, (byte) 12, null),
                newItem(7, (byte) 1, (byte) 12, String.valueOf(maxMc)),
                newItem(8, (byte) 1, (byte) 12, DeviceInfo.getInstance().getSimSerial())
                }); 
    }
     
    /**
     * Turns each PackageEntry into a four-field node (packageName, versionCode, versionName and
     * appType) and chains the nodes through parent in list order. It returns the first node, or
     * null for an empty vector. A null entry still gets a chained node, only without a payload,
     * and all nodes use priority 2 and state 3.
     */
    private static TaskInfo buildHqList(Vector vQuery) { 
        TaskInfo node = null, root = null;

        PackageEntry data;
        for (int i = 0, t = vQuery.size(); i < t; i++) { 
            TaskInfo node_ = new TaskInfo();
            if (node == null) {
                root = node_;
                node = node_;
            }
            node_.priority = 2;
            node_.state = 3;
            node_.type = 14; 
            
            data = (PackageEntry) vQuery.get(i);
            if (data != null) {
                node_.payload = new Object[]{
                        newItem(1, (byte) 2, (byte) 12, data.packageName),
                        newItem(2, (byte) 1, (byte) 12, data.versionCode),
                        newItem(3, (byte) 2, (byte) 12, data.versionName),
                        newItem(4, (byte) 2, (byte) 1, Integer.valueOf(data.appType))
                        };
            }
            
            // For the first entry, node already equals node_, so nothing is linked. After that,
            // the previous node's parent points at the new one: entries A, B, C give A.parent = B
            // and B.parent = C.
            if (i > 0) {
                node.parent = node_;
            } else {
                node_ = node;
            }
            node = node_;
        } 
        
        return root;
    }
     
    /**
     * Factory for every leaf and most branches here. priority is narrowed to a byte, so a value of
     * 200 would wrap to -56; callers in this file pass 1 to 17. Types as used here are 1 with
     * Integer, 12 with text, 13 with a byte array and 14 with an Object[] of children.
     */
    public static TaskInfo newItem(int f_priority, byte f_state, byte f_type, Object f_payload) { 
        TaskInfo udr = new TaskInfo(); 
        udr.priority = (byte) f_priority;
        udr.state = f_state;
        udr.type = f_type;
        udr.payload = f_payload;
        return udr;
    } 
     
    /**
     * Turns each key of hash, whose value is an int[] counter pair, into an entry through
     * buildEntry and appends it after upload along the parent chain. Once an entry is built,
     * value[1] takes the current count and value[0] is cleared, so {5, 2} becomes {0, 5}. Keys for
     * which buildEntry returns null keep their counters. The first new node is returned only when
     * upload was null; otherwise the result is null and the nodes hang off the caller's chain.
     */
    private static TaskInfo fillHashtable(TaskInfo upload, String f_name, int f_priority, byte f_state, Hashtable hash, int f_type) { 
        TaskInfo root = null;
        if (hash != null && !hash.isEmpty()) {
            for (Enumeration keys = hash.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                int value[] = (int[]) hash.get(key); 

                TaskInfo node = buildEntry(f_priority, f_state, f_name, (byte)f_type, key, value);
                if (node == null)
                    continue;
                // 重置每次上传数量为0
                value[1] = value[0];
                value[0] = 0;

                if (upload == null) {
                    root = node;
                    upload = node;
                } else {
                    upload.parent = node;
                    upload = node;
                }
            } 
        } 
        return root;
    } 
     
    /**
     * Builds the package query request from five children: a zero integer, the chained package
     * list, the client and device subtrees, and the SDK level. The tree is serialized and encoded.
     * Unlike buildRequestBody, no header is added; the second stage only copies the encoded bytes
     * into a fresh array. A failure in either stage yields a one-byte array holding 0.
     */
    public static byte[] buildListRequest(Vector reqTaskList) { 
        byte[] buildPacket = null;
         
        DataOutputStream drs = null;
        ByteArrayOutputStream ba = null; 
        TaskInfo root = null;
         
        try {
            ba = new ByteArrayOutputStream();
            drs = new DataOutputStream(ba);
             
            TaskInfo node1 = newItem(1, (byte) 2, (byte) 1, new Integer(0)); 
            // Null when reqTaskList is empty, though the slot is still kept in the payload.
            TaskInfo node2 = buildHqList(reqTaskList);  
            TaskInfo node3 = buildClientInfo(3, (byte) 2);
            TaskInfo node4 = buildDeviceInfo(4, (byte) 2);
             
            TaskInfo node5 = newItem(5, (byte) 1, (byte) 1, new Integer(Build.VERSION.SDK_INT));
              
            TaskInfo node6 = new TaskInfo();
            node6.type = 14;
            node6.payload = new Object[]{node1, node2, node3, node4, node5};
            root = node6;

            PageLoader.writeFields(drs, root);
            buildPacket = StringUtil.encodeData(ba.toByteArray());     
        } catch (IOException e) {
        } finally {
            try {
                ba.close();
            } catch (Exception e) {  }
            try {
                drs.close();
            } catch (Exception e) {  }
            StringUtil.recycle(root);
        } 
        
        if (buildPacket != null) {
            byte[] dataPacket = buildPacket; 
            
            ByteArrayOutputStream baos = null;
            DataOutputStream dos = null; 
            try {
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos); 
                dos.write(dataPacket);  
                buildPacket = baos.toByteArray(); 
            } catch (Exception e) {
                buildPacket = null;
            } finally {
                try {
                    baos.close();
                } catch (Exception e) {
                }
                try {
                    dos.close();
                } catch (Exception e) {
                }
            }

        }

        if (buildPacket == null) {
        	buildPacket = new byte[1];
        }
        
        return buildPacket;
    } 
     
    /**
     * Builds the report body: a 16-byte header of four fixed bytes and 12 zeros, followed by the
     * encoded tree with ten slots, of which slots 3, 7 and 10 can be null. It reads and resets
     * shared state as it goes, so each call consumes pending candidates and one-shot flags. Any
     * Throwable, including a NumberFormatException from a stored stat value, makes it return null
     * rather than a placeholder array.
     */
    public static byte[] buildStatBody(boolean f_par2) { 
        byte[] byteArray = null;
        try {
            byte[] header = null;
            {
                ByteArrayOutputStream ba = new ByteArrayOutputStream();
                DataOutputStream drs = new DataOutputStream(ba);

                //添加请求头
                drs.writeByte(91);
                drs.writeByte(0);
                drs.writeByte(11);
                drs.writeByte(-58);
                drs.write(new byte[12]);

                header = ba.toByteArray();

                ba.close();
                drs.close();
            } 

            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            DataOutputStream drs = new DataOutputStream(ba);
            TaskInfo root = null;
            try {
                Settings2 fs = SettingsManager.getSettings();
                 
                TaskInfo request = new TaskInfo();
                TaskInfo node1 = buildClientInfo(1, (byte) 1);
                TaskInfo node2 = buildDeviceInfo(2, (byte) 1);
                TaskInfo node3 = null;
                 
                TaskInfo node5 = newItem(5, (byte) 1, (byte) 1, Integer.valueOf(1));
                 
                TaskInfo node7 = buildPrimaryInfo(7);
                 
                // Missing stat values default to "0" and are written back to StringUtil, so later
                // calls see them too. A non-numeric stored value makes parseInt throw, and then
                // the whole method returns null.
                if (StringUtil.firstStatValue == null) {
                    StringUtil.firstStatValue = "0";
                }
                if (StringUtil.secondStatValue == null) {
                    StringUtil.secondStatValue = "0";
                }
                TaskInfo node8 = newItem(8, (byte) 1, (byte) 14, new Object[]{
                        newItem(1, (byte) 2, (byte) 1, Integer.valueOf(Integer.parseInt(StringUtil.firstStatValue))),
                        newItem(2, (byte) 2, (byte) 1, Integer.valueOf(Integer.parseInt(StringUtil.secondStatValue))),        
                        });
                TaskInfo node9 = newItem(9, (byte) 1, (byte) 1, new Integer(1));
                TaskInfo node10 = null;

                String passportInfo = SettingsManager.getSettings().getPassport();
                if (StringUtil.isNotEmpty(passportInfo)) {
                	node3 = newItem(3, (byte) 1, (byte) 12, passportInfo);
                }  
                
                // Candidate pairs build up in UsDataManager between calls. With forceRefresh set,
                // pending pairs are dropped, a single {"null", "null"} pair is sent and the flag
                // is cleared; otherwise an sn2 pair is added to whatever is pending. The vector is
                // emptied right after node 4 is built, so each pair is sent once.
                if (UsDataManager.getInstance().lastCandidates == null) {
                	UsDataManager.getInstance().lastCandidates = new Vector(1);
                }
                
                if (UsDataManager.getInstance().forceRefresh) {
                	UsDataManager.getInstance().lastCandidates.removeAllElements();
                	UsDataManager.getInstance().lastCandidates.addElement(new Object[]{"null", "null"});
                	UsDataManager.getInstance().forceRefresh = false;
                } else {
                	UsDataManager.getInstance().lastCandidates.addElement(new Object[]{"sn2", SettingsManager.getSettings().getSnEncrypt()});
                }
                TaskInfo node4 = buildVectorList(4, UsDataManager.getInstance().lastCandidates);
                UsDataManager.getInstance().lastCandidates.removeAllElements();

                String linkK = SettingsManager.getSettings().getLinkKey();
                if (StringUtil.isNotEmpty(linkK)) {
                	node10 = newItem(10, (byte) 1, (byte) 12, linkK);
                }
                Vector fc = new Vector(1); 
                fc.addElement(new Object[]{"net_type", String.valueOf(NetworkInfo2.getNetworkType())}); 
                fc.addElement(new Object[]{"fc", "0000"});
                fc.addElement(new Object[]{"osla", "hi"});
                
                // clickpv is included only when the caller passes true.
                if (f_par2)
                    fc.addElement(new Object[]{"clickpv", String.valueOf(fs.getPvCount())});
                
                fc.addElement(new Object[]{"statistic_switch", String.valueOf(fs.getStatisticSwitch())});
                fc.addElement(new Object[]{"user_switch", String.valueOf(SettingsManager.getSettings().getUserSwitch())});
                // er is added with "0002" only when SearchManager.isValid() returns false.
                if (!SearchManager.getInstance().isValid())
                    fc.addElement(new Object[]{"er", "0002"});

                // In activation state 2 the issaved preference is committed as 1, subpub is copied
                // from config, and ch_active is sent unless skipActiveReport is set. Then the
                // channel is marked as reported.
                if (StreamUtils.getActivationState() == 2) {
                	Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityBrowser.getInstance()).edit();
                	editor.putInt("issaved", 1);
                	editor.commit();
                	
                    fc.addElement(new Object[]{"subpub", StreamUtils.getConfigValue("subpub")});
                    
                    if (!BrowserController.skipActiveReport) {
                        fc.addElement(new Object[]{"ch_active", "1"}); 
                    }   
                    
                    RmsDataStore.markChannelReported();
                } 
                
                // Cleared on every call, so skipActiveReport suppresses ch_active for at most the
                // next body built.
                BrowserController.skipActiveReport = false;
                
                fc.addElement(new Object[]{"androidid", DeviceInfo.getInstance().getAndroidId()});
                
                // collectKeys receives fc before the list is built. fc can be cleared afterwards
                // because the nodes already reference the values.
                UrlParamManager.getInstance().collectKeys(fc);
                TaskInfo node6 = buildVectorList(6, fc);
                fc.removeAllElements();
                request.type = 14;
                // Slot order matches priorities 1 to 10. node3 is null without a passport, node7
                // without a primary value and node10 without a link key, and these nulls are
                // passed through.
                request.payload = new Object[]{node1, node2, node3, node4, node5, node6, node7, node8, node9, node10};
                root = request;
                
                // Only IOException is caught here. The finally block still recycles the tree, and
                // other failures reach the outer Throwable catch.
                PageLoader.writeFields(drs, root);  
            } catch (IOException e) {
            } finally {
                StringUtil.recycle(root); 
            }

            byte[] onLineData = StringUtil.encodeData(ba.toByteArray());
            ba.close();
            drs.close();

            // The raw header and the encoded body are joined into the returned array.
            byteArray = StringUtil.concatBytes(header, onLineData);
        } catch (Throwable e) {
        } 
        return byteArray;
    }
      
    /**
     * Returns null unless primaryValue is non-empty. Otherwise it builds up to four children from
     * the StringUtil values and leaves the missing ones null. The codes are parsed as integers
     * with negatives clamped to 0, so "-3" sends 0 and "abc" leaves that child out.
     */
    private static TaskInfo buildPrimaryInfo(int f_priority) {  
        TaskInfo node1 = null, node2 = null , node3 = null, node4 = null;
        if (!StringUtil.isNotEmpty(StringUtil.primaryValue))
            return null;
 
        node1 = newItem(1, (byte) 2, (byte) 12, StringUtil.primaryValue); 

        if (StringUtil.isNotEmpty(StringUtil.secondaryValue))
            node2 = newItem(2, (byte) 2, (byte) 12, StringUtil.secondaryValue);
         
        if (StringUtil.isNotEmpty(StringUtil.primaryCode))
            try {
                int op = Integer.parseInt(StringUtil.primaryCode);
                if (op < 0)
                    op = 0;
                node3 = newItem(3, (byte) 2, (byte) 1, new Integer(op)); 
            } catch (Exception e) {
            } 
         
        if (StringUtil.isNotEmpty(StringUtil.secondaryCode))
            try {
                int cs = Integer.parseInt(StringUtil.secondaryCode);
                if (cs < 0)
                    cs = 0;
                node4 = newItem(4, (byte) 1, (byte) 1, new Integer(cs));
            } catch (Exception e) {
            }  

        return newItem(f_priority, (byte) 1, (byte) 14, new Object[] {node1, node2, node3, node4});
    } 
      
    /**
     * Turns one counter entry into a four-field group {name, count, extraField, detail} chosen by
     * type. Types 0, 1, 2 and 4 are handled; any other type returns null, which fillHashtable
     * skips.
     */
    private static TaskInfo buildEntry(int priority, byte state, String extraField, byte type, String item, int[] stat) { 
        TaskInfo node = null;

        switch (type) {
            case 0: 
                node = buildGroup(priority, state, new Object[]{item, new Integer(stat[0]), extraField, null});
                break;

            case 1:
                // Type 1 keys that split on @ into exactly two parts send the second part as the
                // detail, with no name. Any other split result sends an empty detail.
                String[] itm = (String[]) StringUtil.split(item, "@");
                if (itm != null && itm.length == 2) {
                    node = buildGroup(priority, state, new Object[]{null, new Integer(stat[0]), extraField, itm[1]});
                } else {
                    node = buildGroup(priority, state, new Object[]{null, new Integer(stat[0]), extraField, ""});
                }
                break;

            case 2:
                // For type 2, stat[0] is laid into four bytes by StringUtil.writeInt. Byte 1
                // becomes the count, and bytes 3 and 2 are sent as "b3:b2". Java bytes are signed,
                // so a byte of 200 shows up as -56.
                byte[] type2 = new byte[4];
                StringUtil.writeInt(type2, 0, stat[0]);
                int tp = type2[1]; 
                int tq = type2[2]; 
                String comb_ts = StringUtil.concat(String.valueOf(type2[3]), ":", String.valueOf(tq));
                node = buildGroup(priority, state, new Object[]{null, new Integer(tp), extraField, comb_ts});
                break;

            case 4:
                SettingsManager.getInstance();
                // Type 4 sends its key as the name only in online mode. Otherwise the name is
                // null, and only the count and the extra field are sent.
                String itemP = SettingsManager.isOnlineMode() ? item : null; 
                node = buildGroup(priority, state, new Object[]{itemP, new Integer(stat[0]), extraField, null});
                break;

            default:
                break;
        } 
        return node;
    } 
     
    /**
     * Builds an empty layout of seventeen slots with null payloads, where each node's priority
     * equals its index plus one. Slots 6, 7 and 10 to 16 hold no node. The types mark each field
     * as integer (1) or text (12).
     */
    public static TaskInfo buildResponseTemplate() {
        TaskInfo node1 = newItem(1, (byte) 2, (byte) 1, null);
        TaskInfo node2 = newItem(2, (byte) 2, (byte) 12, null);
        TaskInfo node3 = newItem(3, (byte) 2, (byte) 1, null);
        TaskInfo node4 = newItem(4, (byte) 2, (byte) 12, null);
        TaskInfo node5 = newItem(5, (byte) 2, (byte) 12, null);
        TaskInfo node8 = newItem(8, (byte) 2, (byte) 12, null);
        TaskInfo node9 = newItem(9, (byte) 2, (byte) 12, null);
        TaskInfo node17 = newItem(17, (byte) 1, (byte) 12, null);

        TaskInfo root = new TaskInfo();
        root.type = 14;
        root.payload = new Object[]{node1, node2, node3, node4, node5, null, null, node8, node9, null, null, null, null,
                null, null, null, node17};

        return root;
    }
     
    /**
     * Uses the same pattern with seven slots and null payloads. Slot 7 is a nested group of five
     * text fields with state 3.
     */
    public static TaskInfo buildFixedRecord() { 
        TaskInfo root = null;
        TaskInfo node1 = newItem(1, (byte) 2, (byte) 1, null);
        TaskInfo node2 = newItem(2, (byte) 2, (byte) 1, null);
        TaskInfo node3 = newItem(3, (byte) 2, (byte) 1, null);
        TaskInfo node4 = newItem(4, (byte) 2, (byte) 1, null);
        TaskInfo node5 = newItem(5, (byte) 1, (byte) 12, null);
        TaskInfo node6 = newItem(6, (byte) 1, (byte) 12, null); 
        TaskInfo node7 = newItem(7, (byte) 3, (byte) 14, new Object[] {
                newItem(1, (byte) 2, (byte) 12, null),
                newItem(2, (byte) 2, (byte) 12, null),
                newItem(3, (byte) 2, (byte) 12, null),
                newItem(4, (byte) 2, (byte) 12, null),
                newItem(5, (byte) 1, (byte) 12, null)}); 
          
        root = new TaskInfo();
        root.type = 14;
        root.payload = new Object[]{node1, node2, node3, node4, node5, node6, node7};
        
        return root;
    } 
     
    /**
     * Consumes a count-prefixed list of records: a signed 16-bit count, then for each record a
     * type byte. An int, a long and a byte (13 more bytes) follow only when the type is 0; other
     * types use just their type byte. A negative count reads nothing more. Any read error is
     * swallowed, leaving the stream where it stopped.
     */
    public static void skipRecords(DataInputStream netBlock) {
        try { 
            short len = netBlock.readShort();
            for (short i = 0; i < len; i++) {
                byte type = netBlock.readByte();
                if (type == 0) { 
                    netBlock.readInt();
                    netBlock.readLong();
                    netBlock.readByte(); 
                }  
            }
        } catch (Exception e) {
        }
    }
     
    /**
     * An empty or null table yields a placeholder group with all-null fields and enabled set to
     * false. appendItems and appendHashtable later replace that placeholder's payload with their
     * first entry instead of chaining after it. A non-empty table becomes a chain of type 0
     * entries with no extra field.
     */
    private static TaskInfo buildTable(int f_priority, byte f_state, Hashtable data) {
        TaskInfo node = null;
        if (data == null || data.isEmpty()) {
            node = buildGroup(f_priority, f_state, new Object[4]);
            node.enabled = false;
        } else {
            node = fillHashtable(null, null, f_priority, f_state, data, 0);
        }
        
        return node;
    }
     
    /**
     * f_payload must have at least four elements. They become the name text, the count as type 1,
     * the extra text and the detail text.
     */
    private static TaskInfo buildGroup(int f_priority, byte f_state, Object[] f_payload) { 
        TaskInfo ndbr = new TaskInfo(); 
        TaskInfo node1 = newItem(1, (byte) 2, (byte) 12, f_payload[0]);
        TaskInfo node2 = newItem(2, (byte) 2, (byte) 1, f_payload[1]);
        TaskInfo node3 = newItem(3, (byte) 2, (byte) 12, f_payload[2]);
        TaskInfo node4 = newItem(4, (byte) 2, (byte) 12, f_payload[3]);
         
        ndbr.priority = (byte)f_priority;
        ndbr.state = f_state;
        ndbr.type = 14; 
        ndbr.payload = new Object[]{node1, node2, node3, node4}; 
        return ndbr;
    } 

    /**
     * Builds six slots: the client and device subtrees, two fixed integers, the image extensions
     * text, and the list head node6. Every element of penv is chained after node6 as a priority 6
     * text item. node6 keeps default fields, so the chained elements start at node6.parent.
     */
    public static TaskInfo buildSummary(Vector penv) {  
        TaskInfo node1 = null;
        TaskInfo node2 = null;
        TaskInfo node3 = null;
        TaskInfo root = new TaskInfo();
        
        node1 = buildClientInfo(1, (byte) 1);
        node2 = buildDeviceInfo(2, (byte) 1);  
        node3 = newItem(3, (byte) 1, (byte) 1, new Integer(90));
        TaskInfo node4 = newItem(4, (byte) 1, (byte) 1, new Integer(90));
        TaskInfo node5 = newItem(5, (byte) 1, (byte) 12, HomepageDataCache.IMAGE_EXTENSIONS);
        TaskInfo node6 = new TaskInfo();
        appendEnumeration(penv.elements(), node6);
        root.type = 14;
        root.payload = new Object[]{node1, node2, node3, node4, node5, node6};
        
        return root;
    } 
      
    /**
     * Assembles the report in slot order: client, device, primary, link key, the env table, the
     * shen table, the tabs/menu table and the extra pairs. Optional slots stay null. Building the
     * report changes the inputs: hashtable counters are shifted, a first key may be removed to
     * fill a placeholder, and dataEx is emptied.
     */
    public static TaskInfo buildReport(Hashtable env, Hashtable stk, Hashtable shen, Hashtable fav, Hashtable tabs, Hashtable menu, Vector dataEx) {  
        TaskInfo clientInfo = buildClientInfo(1, (byte) 2);
        
        TaskInfo deviceInfo = buildDeviceInfo(2, (byte) 2);
        
        TaskInfo primaryInfo = buildPrimaryInfo(3);
        
        TaskInfo passport = null;
        TaskInfo pvTable = null;
        
        TaskInfo fvTable = null;
        TaskInfo shenTable = null;
        TaskInfo styleTable = null;
        
        {
            if (StringUtil.isNotEmpty(SettingsManager.getSettings().getLinkKey())) {
                passport = newItem(4, (byte) 1, (byte) 12, SettingsManager.getSettings().getLinkKey());
            }  
        }
        
        {
            SettingsManager.getInstance();
            // When not in online mode, env is replaced by null, so the table starts as a
            // placeholder. The wk, csi, download and self-analysis entries then fill it, with the
            // first of them taking over the placeholder.
            pvTable = buildTable(5, (byte) 3, SettingsManager.isOnlineMode() ? env : null);
            appendHashtable(pvTable, "wk", stk, 4);
            appendHashtable(pvTable, "csi", fav, 1); 
            appendItems(pvTable, pvTable.priority, pvTable.state, DownloadStatStore.collectStatData(StreamUtils.appContext)); 
            appendItems(pvTable, pvTable.priority, pvTable.state, StatCollector.drainSelfAnalysis());
        }
        
        {
            if (shen != null && !shen.isEmpty())
                fvTable = buildTable(6, (byte) 3, shen);
        }
        
        {
            // The tabs table is built when either tabs or menu has entries. If tabs is empty, the
            // first menu entry fills the placeholder.
            if ((tabs != null && !tabs.isEmpty()) || (menu != null && !menu.isEmpty())) {
                shenTable = buildTable(7, (byte) 2, tabs);
                appendHashtable(shenTable, "sh", menu, 0);
            }
        }
         
        {
            if (dataEx == null) {
                dataEx = new Vector();
            }
            
            // These two pairs are added on every call, so the extra-pairs slot is always present
            // and the caller's vector is always emptied.
            dataEx.addElement(new String[] {"sample_ver", "1"});
            dataEx.addElement(new String[] {"subver", "inappreleasehi"});
            
            if (dataEx != null && dataEx.size() > 0) {
                styleTable = buildVectorList(8, dataEx);
                dataEx.removeAllElements();
            }
        }
         
        TaskInfo root = new TaskInfo();
        root.type = 14;
        root.payload = new Object[]{clientInfo, deviceInfo, primaryInfo, passport, pvTable, fvTable, shenTable, styleTable};   
        
        return root;
    }  
     
    /**
     * Chains each {key, value} array from vQuery into a text-pair node with the given priority and
     * state 3, linked through parent in order. It returns the first node, or null for an empty
     * vector. String[] pairs pass the Object[] cast because Java arrays are covariant.
     */
    private static TaskInfo buildVectorList(int f_priority, Vector vQuery) {  
        TaskInfo root = null, node = null;

        Object[] data;
        for (int i = 0, t = vQuery.size(); i < t; i++) { 
            TaskInfo node_ = new TaskInfo();
            if (node == null) { 
                root = node_;
                node = node_;
            }
            node_.priority = (byte) f_priority;
            node_.state = 3;
            node_.type = 14; 
            
            data = (Object[]) vQuery.elementAt(i);
            node_.payload = new Object[]{
                    newItem(1, (byte) 2, (byte) 12, data[0]),
                    newItem(2, (byte) 2, (byte) 12, data[1])
                    };
            
            if (i > 0) {
                node.parent = node_;
            } else {
                node_ = node;
            }
            node = node_;
        } 
        return root;
    }
     
    /**
     * Appends four-field groups built from pv to the chain that starts at f_upload. If f_upload is
     * a disabled placeholder, the first element of pv is copied into it, it becomes enabled, and
     * that element is removed from pv. The remaining elements are linked after the current tail.
     */
    private static void appendItems(TaskInfo f_upload, final int priority, final byte state, Vector pv) {
        if (pv == null || pv.isEmpty())
            return;
        
        if (f_upload == null)
            return;
        
        if (f_upload.enabled == false) {
            Object[] dat = (Object[]) pv.elementAt(0);
            TaskInfo root = buildGroup(priority, state, dat);
            f_upload.type = 14;
            f_upload.payload = root.payload;
            f_upload.enabled = !f_upload.enabled;
            pv.remove(0);
        }
      
        if (!pv.isEmpty()) {
            // Walks to the tail, so the new groups go after every existing entry, including ones
            // added by appendHashtable.
            while (f_upload.parent != null) {
                f_upload = f_upload.parent;
            } 
             
            for (Iterator ator = pv.iterator(); ator.hasNext();) {
                Object[] dat = (Object[]) ator.next();
                TaskInfo root = buildGroup(priority, state, dat); 
                f_upload.parent = root;
                f_upload = root;
            }     
        }
    }
     
    /**
     * Adds the entries of data to the chain at f_upload, reusing its priority and state. A
     * disabled placeholder first takes the entry for one key, chosen by the Hashtable's
     * enumeration order, and that key is removed from data. The remaining keys are appended after
     * the tail through fillHashtable, which also shifts their counters.
     */
    private static void appendHashtable(TaskInfo f_upload, String f_name, Hashtable data, int f_type) {  
        if (f_upload == null)
            return;
        
        if (data == null || data.isEmpty()) 
            return;

        if (f_upload.enabled == false) {
        	Enumeration keys = data.keys();
        	String k = (String) keys.nextElement();
            TaskInfo root = buildEntry(f_upload.priority, f_upload.state, f_name, (byte) f_type, k, (int[]) data.get(k));
            f_upload.type = 14;
            f_upload.payload = root.payload;
            f_upload.enabled = !f_upload.enabled;
            data.remove(k);
        }

        TaskInfo bt = f_upload;
        while (bt.parent != null) {
            bt = bt.parent;
        } 
        fillHashtable(bt, f_name, f_upload.priority, f_upload.state, data, f_type);
    } 
     
    /**
     * Links every element as a priority 6, state 3 text item after f_upload. This overwrites
     * whatever f_upload.parent held, so callers pass a fresh node.
     */
    private static void appendEnumeration(Enumeration tags, TaskInfo f_upload) {
        while (tags.hasMoreElements()) {
            TaskInfo udr = newItem(6, (byte) 3, (byte) 12, tags.nextElement());
            f_upload.parent = udr;
            f_upload = udr;
        }
    } 

	public static String getBlank() { 
		return "";
	}

    /**
     * Marks the last element of the current row as the alignment anchor and maps normol, top,
     * center and bottom to 0 to 3. Any other string, including null, keeps the previous alignment
     * but still moves the anchor. On an empty row, alignIndex becomes -1.
     */
    public static void setAlignment(PageData ctx, String align) {
        ctx.alignRow = ctx.currentRow;
        ctx.alignIndex = ctx.currentRow.elementCount - 1;
        if ("normol".equals(align)) {
            ctx.alignment = 0;
        } else if ("top".equals(align)) {
            ctx.alignment = 1;
        } else if ("center".equals(align)) {
            ctx.alignment = 2;
        } else if ("bottom".equals(align)) {
            ctx.alignment = 3;
        }
    }

    /**
     * Renders the FavoriteStore list into uctx. When maxAge is set, it adds a header entry and
     * then every other item whose retryCount equals maxAge; when maxAge is -1, it adds a single
     * link instead. It then picks the focus element, restores a saved scroll position once, lays
     * out if needed and stores the list as the page source.
     */
    public static void updateView(PageData uctx) { 
        FavoriteStore downloadList = new FavoriteStore(BrowserController.getInstance()); 
        downloadList.reset(); 
         
        uctx.layoutFlags |= 5;
        
        // Layout and the final scroll happen only when style bit 32 is clear.
        boolean needsLayout = !StringUtil.hasFlag(uctx.styleFlags, 32);
        
        if (needsLayout)
            uctx.beginLayout(true);
        
        int totalItems = FavoriteStore.items.size();
        
        TaskInfo item = null;
        
        // With maxAge set, item 0 is rewritten as the header. Its priority comes from the
        // retryCount of the item found by findById(maxAge), its retryCount becomes maxAge and its
        // type becomes 3. It is added with index 0.
        if (downloadList.maxAge != -1) {
            item = (TaskInfo) FavoriteStore.items.elementAt(0);
            item.priority = FavoriteStore.findById(downloadList.maxAge).retryCount;
            item.retryCount = downloadList.maxAge;
            item.type = 3;
            appendDownloadItem(uctx, 0);
        }
        
        uctx.focusRow = uctx.currentRow;
        
        // Starts at 1 because item 0 was handled above. An item whose hashCode() is 0 becomes the
        // focus, pointing at the element just appended (elementCount - 1).
        for (int i = 1; i < totalItems; i++) {
        	item = (TaskInfo) FavoriteStore.items.elementAt(i);
            int itemId = item.hashCode();
            if (item.retryCount == downloadList.maxAge) {
                appendDownloadItem(uctx, i);
                if (itemId == 0) {
                    uctx.focusRow = uctx.currentRow; 
                    uctx.focusIndex = uctx.currentRow.elementCount - 1;
                }
            }
        }
        
        if (downloadList.maxAge == -1) {
        	uctx.appendLink(uctx.createLink(StringUtil.toBytes("ext:e:u:bsc"), 1, 0, null), null,
        	        StringResources.getInstance().getString(520), uctx.fontStyle);
        } 

        // The saved offset is applied only when a focus element was found, and it is then cleared
        // to -1 so it is restored once.
        if (downloadList.lastModified != -1) {
            if (uctx.focusRow != null && uctx.focusIndex != -1) {
            	uctx.savedScrollY = uctx.scrollY = downloadList.lastModified;
            	downloadList.lastModified = -1;
            }
        }

        // With no focused item, focus falls back to element 1 when a header exists and the row has
        // more than one element, which skips the header. Otherwise it falls back to element 0.
        if (uctx.focusRow != null && uctx.focusIndex == -1) {
            if (uctx.focusRow.elementCount > 1 && downloadList.maxAge != -1) {
                uctx.selectedIndex = 1;
                uctx.focusIndex = 1;
            } else {
                uctx.selectedIndex = 0;
                uctx.focusIndex = 0;
            }
        }

        // After layout, the navigator scrolls to the focus row and index.
        if (needsLayout) {
        	uctx.endLayout(true);
        	PageNavigator p = uctx.navigator;
        	p.scrollTo(uctx.focusRow, uctx.focusIndex, 0);
        }

        uctx.stateFlags |= 2;
        uctx.pageSource = downloadList;
    }
	
    /**
     * Appends one text line for each set bit of flaggedItems, checked in the order 1, 2, 4, 8, 16,
     * 32. Each line is built from string resources and starts with a space. Bit 1 also sets bold
     * and style 29 before its line. No line break follows the bit 32 line, so flags 3 give the bit
     * 1 line and then the 532/515 line.
     */
    public static void appendFlagItems(PageData ctx, int flaggedItems) {
        if (StringUtil.hasFlag(flaggedItems, 1)) {
            ctx.appendElement(PageData.LINE_BREAK);

            StringUtil.hasFlag(SettingsManager.getSettings().getFlags(), 1);
            ctx.setStyle(1, FontSpec.BOLD);
            ctx.setStyle(29, 1);
            ctx.appendText(StringUtil.concat(" ", StringResources.getInstance().getString(552)).toCharArray());
            ctx.appendElement(PageData.LINE_BREAK);
        }
        if (StringUtil.hasFlag(flaggedItems, 2)) {
            ctx.appendText(StringUtil.concat(" ", StringResources.getInstance().getString(532), StringResources.getInstance().getString(515)).toCharArray());
            ctx.appendElement(PageData.LINE_BREAK);
        }
        if (StringUtil.hasFlag(flaggedItems, 4)) {
            ctx.appendText(StringUtil.concat(" ", StringResources.getInstance().getString(538), StringResources.getInstance().getString(516)).toCharArray());
            ctx.appendElement(PageData.LINE_BREAK);
        }
        if (StringUtil.hasFlag(flaggedItems, 8)) {
            ctx.appendText(StringUtil.concat(" ", StringResources.getInstance().getString(548), StringResources.getInstance().getString(526)).toCharArray());
        	ctx.appendElement(PageData.LINE_BREAK);
        }
        if (StringUtil.hasFlag(flaggedItems, 16)) {
            ctx.appendText(StringUtil.concat(" ", StringResources.getInstance().getString(545)).toCharArray());
            ctx.appendElement(PageData.LINE_BREAK);
        }
        if (StringUtil.hasFlag(flaggedItems, 32)) {
            ctx.appendText(StringUtil.concat(" ", StringResources.getInstance().getString(548), StringResources.getInstance().getString(537)).toCharArray());
        }
    } 

    /**
     * Writes a 4-byte option element and records option in the current form's option list, which
     * must be a Vector. The short at offset+1 is the list size before the add, which is the index
     * the option receives: with 3 options present it writes 3 and the option lands at index 3.
     */
    public static void appendOption(PageData ctx, String option) {
        byte[] element = ctx.allocateElement(4, ctx.offsetHolder);
        element[0] = 43;
        int formIndex = ctx.currentFormIndex();
        Vector options = (Vector) ctx.formGroups.get(formIndex);
        int size = options.size();
        element[ctx.offsetHolder[0]] = 0;
        PageData.writeShort(element, ctx.offsetHolder[0] + 1, (short) size);
        element[ctx.offsetHolder[0] + 3] = 1;
        ctx.appendElement(element);
        options.addElement(option);
    }

    /**
     * Adds a navigator entry of kind 62 whose height is one text line plus 7. It holds the current
     * row, elementCount + 1 and the text, and the flags are then applied to element type 1.
     */
    public static void appendTextItem(PageData ctx, String text, int flags) {
    	PageNavigator.addEntry(ctx, 62, FontCache.getLineHeight(ctx.fontStyle) + 7, new Object[]{ctx.currentRow, new Integer(ctx.currentRow.elementCount + 1), text});
        int type = 1; 
        ctx.setElementFlags(type, flags);
    }
}
