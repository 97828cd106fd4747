/*
 * Keeps downloaded configuration items in a local table, requests updates from a server and
 * applies them to settings, URL parameters, messages and search data. refresh picks a target URL,
 * either a next URL from the last reply or the most overdue entry, stamps every entry sharing it
 * and dispatches one request. onPacket, given a reply stream and the URL it came from, decodes its
 * items into the table, stores server-sent settings, registers further resource URLs and calls
 * syncRemote. syncRemote applies stored items to other managers, then persistState clears listed
 * payloads and writes the table out.
 */
package unnamed;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.homepage.HomepageDataCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public final class UsDataManager {
    /**
     * If already set when refresh runs with z2, every entry that shares the default entry's URL is
     * moved to it; if empty, refresh fills it from that entry.
     */
    public static String serverUrl = "";
    private static UsDataManager instance = new UsDataManager();
    private static final String storeKey = "usdata";
    /**
     * Name and md5 pairs of the entries stamped by the last refresh that chose a table entry.
     */
    public Vector lastCandidates = new Vector();
    /**
     * Set from a reply's next URL; the following refresh uses it once instead of picking an entry.
     */
    private String pendingHost = null;
    /**
     * Time in milliseconds of the last dispatched request; refresh sends nothing within 600000 ms
     * (ten minutes) of it.
     */
    public long lastUpdateTime = 0;
    /**
     * True means idle: refresh returns false while this is cleared and sets it back on each
     * return.
     */
    private boolean busy = true;
    private LocalUsDataTable localTable = null;
    private UserDataStore remoteStore = null;
    public boolean forceRefresh = false;

    private UsDataManager() {
        this.remoteStore = UserDataStore.createUnkeyed();
        this.localTable = new LocalUsDataTable();
    }

    public static UsDataManager getInstance() {
        return instance;
    }

    /**
     * Reads an int count, then that many UTF string and long pairs; a count of zero or less reads
     * nothing more, and a read error stops quietly.
     */
    public static void skipRecords(DataInputStream dataInputStream) {
        try {
            int readInt = dataInputStream.readInt();
            if (readInt > 0) {
                for (int i = 0; i < readInt; i++) {
                    dataInputStream.readUTF();
                    dataInputStream.readLong();
                }
            }
        } catch (IOException e) {
        }
    }

    // With a padding length of 10 the first 8 bytes are a header kept as is; only the part between
    // header and trailer is gunzipped when requested.
    private static byte[] decodeBytes(byte[] bArr, boolean z) {
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPInputStream gZIPInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            int i = 0;
            // Example: a 100-byte input with padding length 10 has header bytes 0–7, body bytes
            // 8–97 (90 bytes) and trailer bytes 98–99.
            int g = StringUtil.getPaddingLength(bArr);
            int headerLength;
            if (g == 10) {
                headerLength = 8;
            } else {
                headerLength = 0;
            }
            byteArrayInputStream = new ByteArrayInputStream(bArr, headerLength, bArr.length - g);
            if (z) {
                gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
                byteArrayOutputStream = new ByteArrayOutputStream();
                dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                if (g == 10) {
                    dataOutputStream.write(bArr, 0, headerLength);
                    i = headerLength;
                }
                byte[] buffer = new byte[1024];
                while (-1 != i) {
                    i = gZIPInputStream.read(buffer, 0, 1024);
                    if (i != -1) {
                        dataOutputStream.write(buffer, 0, i);
                    }
                }
                // The trailer is the last g - header bytes, i.e. 2 bytes when g is 10, appended
                // after the inflated body.
                dataOutputStream.write(bArr, (bArr.length + headerLength) - g, g - headerLength);
                // Sliced with the same offset and length rule as the input, so the result is the
                // inflated body alone; both paths return only the body.
                byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray(), headerLength, byteArrayOutputStream.toByteArray().length - g);
            }
            return StreamUtils.readFully(byteArrayInputStream);
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(byteArrayInputStream);
            StreamUtils.closeQuietly(gZIPInputStream);
            StreamUtils.closeQuietly(byteArrayOutputStream);
            StreamUtils.closeQuietly(dataOutputStream);
        }
    }

    /**
     * Skips a 12-byte prefix, reads an icon list and gives each icon with a non-empty URL and more
     * than one data byte to the homepage image cache; other icons only record the "h41" statistic.
     * An exception ends processing of the remaining icons.
     */
    private static void parseLegacyEntries(DataInputStream dataInputStream) {
        try {
            dataInputStream.skipBytes(12);
            HomePageIconList homePageIconList = new HomePageIconList();
            homePageIconList.readFrom(dataInputStream);
            Iterator it = homePageIconList.getIcons().iterator();
            while (it.hasNext()) {
                HomePageIcon homePageIcon = (HomePageIcon) it.next();
                String format = homePageIcon.getFormat();
                if (format != null) {
                    String toLowerCase = format.toLowerCase();
                    for (int i = 0; i < 2 && !toLowerCase.equals(HomepageDataCache.IMAGE_EXTENSIONS[i]); i++) {
                        String[] strArr = HomepageDataCache.IMAGE_EXTENSIONS;
                    }
                }
                String url = homePageIcon.getUrl();
                byte[] data = homePageIcon.getData();
                if (!StringUtil.isNotEmpty(url) || data == null || data.length <= 1) {
                    StatCollector.recordSecondary("h41");
                } else {
                    HomepageDataCache.getInstance().updateImage(url, data);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * True when an entry named "null" already has this update URL; onPacket uses it to register
     * each resource URL only once.
     */
    private boolean containsNullKey(String str) {
        if (str != null) {
            Iterator it = this.localTable.getAll().iterator();
            while (it.hasNext()) {
                UsItemLocal usItemLocal = (UsItemLocal) it.next();
                if (usItemLocal.getName().equals("null") && usItemLocal.getUpdateUrl().equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies stored items in a fixed order: navigation, UC params, public params, messages,
     * whitelist, presets, then search data. An exception skips the remaining steps, but settings
     * are saved and the table is persisted whenever the table was valid.
     */
    private void syncRemote() {
        if (this.localTable.isValid()) {
            try {
                NaviManager.getInstance().updateFromServer();
                syncParams();
                UrlParamManager instance = UrlParamManager.getInstance();
                PubicParam pubicParam = new PubicParam();
                // Each public param is stored under its code with its comma-separated domain list;
                // the file is written only when the list is non-empty.
                UsDataManager.instance.fetchInto("cp_set_param", pubicParam);
                ArrayList items = pubicParam.getItems();
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    PubicParamItem pubicParamItem = (PubicParamItem) it.next();
                    instance.putKey(pubicParamItem.getCode(), pubicParamItem.getVal(), UrlParamManager.splitKeys(pubicParamItem.getDoms(), ","));
                }
                if (!items.isEmpty()) {
                    instance.saveToFile();
                }
                syncMessages();
                UrlWhiteList.getInstance().reload();
                PresetManager.getInstance().migrateLegacyPresets();
                UcSearchGroup ucSearchGroup2 = new UcSearchGroup();
                if (fetchInto("sl_start_search2", ucSearchGroup2)) {
                    SearchManager.getInstance().applySearchData(ucSearchGroup2);
                }
            } catch (Exception e) {
            } finally {
                SettingsManager.getInstance().save();
                persistState();
            }
        }
    }

    /**
     * The skin URL is read before and after the items are applied; if both exist and differ, the
     * skin index is reset to 0. The night-theme link is cleared before applying, and one failing
     * item does not stop the rest.
     */
    private void syncParams() {
        RequestBuilder instance = RequestBuilder.getInstance();
        UcParam ucParam = new UcParam();
        fetchInto("sl_uc_param", ucParam);
        if (ucParam.isValid()) {
            String skinUrl = NightSkinHandler.getSkinUrl();
            RequestBuilder.nightThemeDownloadLink = null;
            Iterator it = ucParam.getItems().iterator();
            while (it.hasNext()) {
                UcParamItem ucParamItem = (UcParamItem) it.next();
                try {
                    instance.applyConfig(ucParamItem.getName(), ucParamItem.getValue());
                } catch (Exception e) {
                }
            }
            String skinUrl2 = NightSkinHandler.getSkinUrl();
            if (!(skinUrl2 == null || skinUrl == null || skinUrl2.equals(skinUrl))) {
                SettingsManager.getSettings().setUsingSkinIndex(0);
            }
        }
    }

    /**
     * Each broadcast replaces any stored one of the same type and is passed to the broadcast
     * listener if one is registered; a failure affects only that message.
     */
    private void syncMessages() {
        BroadcastMessage broadcastMessage = new BroadcastMessage();
        fetchInto("bc_msg", broadcastMessage);
        ArrayList messages = broadcastMessage.getMessages();
        Iterator it = messages.iterator();
        while (it.hasNext()) {
            BroadcastItem broadcastItem = (BroadcastItem) it.next();
            try {
                MessageCenter.getInstance().addOrReplace(broadcastItem);
                BrowserController instance = BrowserController.getInstance();
                if (instance.getBroadcastListener() != null) {
                    instance.getBroadcastListener().onEvent(broadcastItem);
                }
            } catch (Exception e) {
            }
        }
        messages.clear();
    }

    /**
     * Payloads of these keys are nulled just before the table is written under "usdata"/"data";
     * the entries themselves, with their URLs and update times, remain. Returns the store's save
     * result.
     */
    private boolean persistState() {
        this.localTable.clearData("lp_navi");
        this.localTable.clearData("lp_navi_android_sites");
        this.localTable.clearData("sl_webkit_whitelist");
        this.localTable.clearData("sl_start_search2");
        this.localTable.clearData("cp_set_param");
        this.localTable.clearData("sl_operators_whitelist");
        this.localTable.clearData("SafeH5VideoList");
        this.localTable.clearData("ResAdVideoList");
        this.localTable.clearData("specialua_list");
        this.localTable.clearData("iu_url_input");
        this.localTable.clearData("iu_kw_input");
        this.localTable.clearData("bc_msg");
        this.localTable.clearData("reslist");
        return this.remoteStore.save(storeKey, "data", this.localTable);
    }

    /**
     * Values are in seconds; anything outside 3600 to 604800 (one hour to seven days) becomes
     * 86400 (one day), e.g. 120 becomes 86400 while 7200 is kept. Only an existing "default_us"
     * entry changes.
     */
    public final void setCacheTime(int i) {
        if (3600 > i || i > 604800) {
            i = 86400;
        }
        UsItemLocal findByName = this.localTable.findByName("default_us");
        if (findByName != null) {
            findByName.setRecycle(i);
        }
    }

    /**
     * Reads a 4-byte prefix: byte 0 selects the packet kind and byte 3 must be 200 for item data.
     * Kind 92 carries items, kind 98 goes to parseLegacyEntries, anything else is dropped, and all
     * errors are swallowed.
     */
    public final void onPacket(DataInputStream dataInputStream, String str) {
        try {
            // Masking yields 0–255; without it the byte 200 would read as -56 and the check below
            // could never pass.
            int readByte = dataInputStream.readByte() & 255;
            dataInputStream.readByte();
            dataInputStream.readByte();
            int readByte2 = dataInputStream.readByte() & 255;
            switch (readByte) {
                case 92:
                    if (200 == readByte2) {
                        try {
                            dataInputStream.skipBytes(12);
                            UsData usData = new UsData();
                            usData.readFrom(dataInputStream);
                            // One timestamp for all items of this reply, so they share an update
                            // time.
                            long currentTimeMillis = System.currentTimeMillis();
                            Iterator it = usData.getItems().iterator();
                            while (it.hasNext()) {
                                UsItem usItem = (UsItem) it.next();
                                try {
                                    boolean z;
                                    String resRode = usItem.getResRode();
                                    String sumInfo = usItem.getSumInfo();
                                    int recycle = usItem.getRecycle();
                                    usItem.getSaveFlag();
                                    // Zip flag 1 makes decodeBytes inflate the payload.
                                    if (usItem.getZipFlag() == 1) {
                                        z = true;
                                    } else {
                                        z = false;
                                    }
                                    usItem.getEncFlag();
                                    byte[] data = usItem.getData();
                                    // Items need a resource code and data; the code serves as both
                                    // key and name, so refresh treats the item as a regular,
                                    // non-"null" entry bound to the URL this reply came from.
                                    if (ToolbarScrollController.isNotEmpty(resRode) && data != null) {
                                        UsItemLocal usItemLocal = new UsItemLocal();
                                        usItemLocal.setKey(resRode);
                                        usItemLocal.setName(resRode);
                                        usItemLocal.setMd5(sumInfo);
                                        usItemLocal.setRecycle(recycle);
                                        usItemLocal.setUpdateUrl(str);
                                        usItemLocal.setUpdateTime(currentTimeMillis);
                                        usItemLocal.setData(decodeBytes(data, z));
                                        this.localTable.save(usItemLocal);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            String nextUrl = usData.getNextUrl();
                            if (StringUtil.isNotEmpty(nextUrl)) {
                                this.pendingHost = nextUrl;
                            }
                            String sn = usData.getSn();
                            if (StringUtil.isNotEmpty(sn)) {
                                SettingsManager.getSettings().setSn(sn);
                            }
                            String dn = usData.getDn();
                            if (StringUtil.isNotEmpty(dn)) {
                                SettingsManager.getSettings().setDn(dn);
                            }
                            String extParam = usData.getExtParam();
                            if (StringUtil.isNotEmpty(extParam)) {
                                SettingsManager.getSettings().setExtParam(extParam);
                            }
                            String cpParam = usData.getCpParam();
                            if (StringUtil.isNotEmpty(cpParam)) {
                                SettingsManager.getSettings().setCpParam(cpParam);
                            }
                            // Known keys map to settings with clamping: statistic_switch accepts
                            // 0–2 and otherwise becomes 1 (e.g. "5" gives 1); both close flags
                            // become 1 only for exactly 1; x_ua_switch becomes 0 only for exactly
                            // 0.
                            Iterator it2 = usData.getKeyValues().iterator();
                            while (it2.hasNext()) {
                                KeyValue keyValue = (KeyValue) it2.next();
                                String key = keyValue.getKey();
                                String value = keyValue.getValue();
                                if (StringUtil.isNotEmpty(key)) {
                                    if ("sn2".equals(key)) {
                                        SettingsManager.getSettings().setSnEncrypt(value);
                                    } else if ("statistic_switch".equals(key)) {
                                        int b = StringUtil.parseInt(value, 1);
                                        if (b < 0 || b > 2) {
                                            SettingsManager.getSettings().setStatisticSwitch(1);
                                        } else {
                                            SettingsManager.getSettings().setStatisticSwitch(b);
                                        }
                                        // Turning statistics off also resets collected data.
                                        if (SettingsManager.getSettings().getStatisticSwitch() == 0) {
                                            DataStats.reset();
                                        }
                                    } else if ("fl_close_flag".equals(key)) {
                                        SettingsManager.getSettings().setFlCloseFlag(StringUtil.parseInt(value, 0) == 1 ? 1 : 0);
                                        // Turning this flag on discards stored GPS records.
                                        if (SettingsManager.getSettings().getFlCloseFlag() == 1 && BrowserController.gpsRecords != null) {
                                            BrowserController.gpsRecords.clear();
                                        }
                                    } else if ("li_close_flag".equals(key)) {
                                        SettingsManager.getSettings().setLiCloseFlag(StringUtil.parseInt(value, 0) == 1 ? 1 : 0);
                                    } else if ("x_ua_switch".equals(key)) {
                                        SettingsManager.getSettings().setXUserAgentSwitch(StringUtil.parseInt(value, 1) == 0 ? 0 : 1);
                                    }
                                }
                            }
                            SettingsManager.getInstance().save();
                            // The stored "reslist" item names further URLs; each unregistered one
                            // gets a "null"-named entry so refresh polls it on its own recycle
                            // time.
                            UsResource usResource = new UsResource();
                            fetchInto("reslist", usResource);
                            ArrayList items = usResource.getItems();
                            Vector vector = new Vector();
                            vector.addElement(str);
                            Iterator it3 = items.iterator();
                            while (it3.hasNext()) {
                                UsResourceItem usResourceItem = (UsResourceItem) it3.next();
                                String url = usResourceItem.getUrl();
                                if (ToolbarScrollController.isNotEmpty(url)) {
                                    if (url.startsWith("http://")) {
                                        url = url.substring(7);
                                    }
                                    vector.addElement(url);
                                }
                                if (StringUtil.isNotEmpty(url) && !containsNullKey(url)) {
                                    String name = usResourceItem.getName();
                                    // A non-positive recycle falls back to 86400 seconds (one
                                    // day).
                                    int recycle = usResourceItem.getRecycle() > 0 ? usResourceItem.getRecycle() : 86400;
                                    if (usResourceItem.getInit() > 0) {
                                        usResourceItem.getInit();
                                    }
                                    UsItemLocal usItemLocal2 = new UsItemLocal();
                                    usItemLocal2.setKey(name);
                                    usItemLocal2.setName("null");
                                    usItemLocal2.setMd5("null");
                                    usItemLocal2.setRecycle(recycle);
                                    usItemLocal2.setUpdateUrl(url);
                                    this.localTable.save(usItemLocal2);
                                }
                            }
                            // Runs only after all items and settings of the reply are stored, so
                            // the managers read the new data and the table is persisted last.
                            syncRemote();
                        } catch (Exception e2) {
                        }
                    }
                    return;
                case 98:
                    parseLegacyEntries(dataInputStream);
                    return;
                default:
                    return;
            }
        } catch (Exception e3) {
        }
    }

    /**
     * Parses the payload stored under key str into the given node. Returns false when the key is
     * missing, its data is null or empty, parsing throws, or the node reports itself invalid.
     */
    public final boolean fetchInto(String str, TreeNode dataNode) {
        boolean z = false;
        UsItemLocal findByName = this.localTable.findByName(str);
        if (findByName != null) {
            byte[] data = findByName.getData();
            if (data != null && data.length != 0) {
                try {
                    dataNode.fromBytes(data);
                    z = dataNode.isValid();
                } catch (Exception e) {
                }
            }
        }
        return z;
    }

    /**
     * z forces an update by clearing the ten-minute guard and making the default entry overdue; z2
     * ensures the default entry exists and reconciles serverUrl with it. Returns whether a request
     * was dispatched.
     */
    public final boolean refresh(boolean z, boolean z2, BrowserView2 anchorProvider) {
        if (!this.busy) {
            return false;
        }
        this.busy = false;
        if (z) {
            this.lastUpdateTime = 0;
            UsItemLocal findByName = this.localTable.findByName("default_us");
            if (findByName != null) {
                // Update time -1 makes the elapsed time larger than any recycle time, so the
                // picker below selects this entry.
                findByName.setUpdateTime(-1);
            }
        }
        if (z2) {
            try {
                LocalUsDataTable localUsDataTable = this.localTable;
                if (localUsDataTable.findByName("default_us") == null) {
                    // Seeded with a one-day recycle and update time 0, so a new default entry is
                    // overdue at once.
                    UsItemLocal usItemLocal = new UsItemLocal();
                    usItemLocal.setKey("default_us");
                    usItemLocal.setName("null");
                    usItemLocal.setMd5("null");
                    usItemLocal.setRecycle(86400);
                    usItemLocal.setUpdateUrl("config.example/usquery.php");
                    usItemLocal.setUpdateTime(0);
                    localUsDataTable.save(usItemLocal);
                }
                UsItemLocal findByName2 = this.localTable.findByName("default_us");
                if (findByName2 != null) {
                    if (StringUtil.isNotEmpty(serverUrl)) {
                        setServerUrl(serverUrl);
                    } else {
                        serverUrl = findByName2.getUpdateUrl();
                    }
                }
            } catch (Throwable th) {
            }
        }
        if (System.currentTimeMillis() - this.lastUpdateTime > 600000) {
            try {
                String str;
                // A next URL from the last reply takes priority and is used only once.
                if (this.pendingHost != null) {
                    str = this.pendingHost;
                    this.pendingHost = null;
                } else {
                    // Pick the expired entry that has waited longest, preferring the shorter recycle time on ties;
                    // entries named "null" come first.
                    UsItemLocal usItemLocal2 = null;
                    long j = -1;
                    int i2 = -1;
                    long currentTimeMillis = System.currentTimeMillis();
                    ArrayList all = this.localTable.getAll();
                    Iterator it = all.iterator();
                    while (it.hasNext()) {
                        UsItemLocal usItemLocal3 = (UsItemLocal) it.next();
                        if ("null".equals(usItemLocal3.getName())) {
                            long updateTime = usItemLocal3.getUpdateTime();
                            int recycle = usItemLocal3.getRecycle();
                            long j2 = currentTimeMillis - updateTime;
                            // Example at now = 1,000,000 ms: entry A (update 0, recycle 600 s) is
                            // overdue since 1,000,000 ≥ 600,000 and is picked; B with the same
                            // wait and recycle 300 s replaces it, while recycle 900 s would not.
                            if (!(j2 < recycle * 1000 || j2 <= j && (j2 != j || recycle >= i2))) {
                                usItemLocal2 = usItemLocal3;
                                i2 = recycle;
                                j = j2;
                            }
                        }
                    }
                    if (usItemLocal2 == null) {
                        it = all.iterator();
                        while (it.hasNext()) {
                            UsItemLocal usItemLocal3 = (UsItemLocal) it.next();
                            if (!"null".equals(usItemLocal3.getName())) {
                                // Regular entries with recycle 0 are never chosen by time.
                                if (usItemLocal3.getRecycle() == 0) {
                                    continue;
                                }
                                long updateTime = usItemLocal3.getUpdateTime();
                                int recycle = usItemLocal3.getRecycle();
                                long j2 = currentTimeMillis - updateTime;
                                if (!(j2 < recycle * 1000 || j2 <= j && (j2 != j || recycle >= i2))) {
                                    usItemLocal2 = usItemLocal3;
                                    i2 = recycle;
                                    j = j2;
                                }
                            }
                        }
                    }
                    if (usItemLocal2 == null) {
                        str = null;
                    } else {
                        str = usItemLocal2.getUpdateUrl();
                        if (this.lastCandidates != null) {
                            this.lastCandidates.removeAllElements();
                        }
                        boolean equals = usItemLocal2.getName().equals("null");
                        it = all.iterator();
                        while (it.hasNext()) {
                            UsItemLocal usItemLocal4 = (UsItemLocal) it.next();
                            long updateTime = usItemLocal4.getUpdateTime();
                            int recycle = usItemLocal4.getRecycle();
                            // Every entry on the chosen URL is stamped with now and listed, so one
                            // request covers them all. If a regular entry was picked, those with
                            // another recycle time join only if they are also overdue with a
                            // nonzero recycle.
                            if (!equals && usItemLocal4.getRecycle() != usItemLocal2.getRecycle() && (recycle == 0 || currentTimeMillis - updateTime < recycle * 1000)
                                    || !usItemLocal4.getUpdateUrl().equals(usItemLocal2.getUpdateUrl())) {
                                continue;
                            }
                            usItemLocal4.setUpdateTime(currentTimeMillis);
                            this.lastCandidates.addElement(new Object[]{usItemLocal4.getName(), usItemLocal4.getMd5()});
                        }
                    }
                }
                // Nothing is overdue: no request is sent, and lastUpdateTime is left unchanged.
                if (str == null) {
                    this.busy = true;
                    return false;
                }
                // Set before the request is built, so the ten-minute guard holds even if
                // dispatching throws.
                this.lastUpdateTime = System.currentTimeMillis();
                String str3 = str.startsWith("http://") ? str.substring(7) : str;
                Object[] header = ExtensionHandler.buildHeader(str3, 62, 5);
                PageData pageData = ExtensionHandler.createPage(62);
                // The start-up sync runs before the engine has opened a tab: it then gets a navigator of its own.
                PageNavigator tab = BrowserController.getInstance().currentTab();
                Object[] body = ExtensionHandler.buildBody(tab != null ? tab : new PageNavigator(BrowserController.getInstance()),
                        null, 2, pageData, anchorProvider);
                BrowserController.getInstance().dispatchRequest(header, body);
                this.busy = true;
                return true;
            } catch (Throwable th2) {
                this.busy = true;
                return false;
            }
        }
        this.busy = true;
        return false;
    }

    /**
     * Returns the hosts parsed from the item stored under key str, in stored order.
     */
    public final String[] listUrls(String str) {
        HostList hostList = new HostList();
        fetchInto(str, hostList);
        ArrayList hosts = hostList.getHosts();
        String[] strArr = new String[hosts.size()];
        for (int i = 0; i < hosts.size(); i++) {
            strArr[i] = ((HostItem) hosts.get(i)).getHost();
        }
        return strArr;
    }

    /**
     * Applies only UC params and messages from the stored table; unlike syncRemote, it saves
     * nothing afterwards.
     */
    public final void syncAll() {
        if (this.localTable.isValid()) {
            try {
                syncParams();
                syncMessages();
            } catch (Exception e) {
            }
        }
    }

    public final void setServerUrl(String str) {
        if (!StringUtil.isEmpty(str)) {
            if (str.startsWith("http://")) {
                str = str.substring(7);
            }
            UsItemLocal findByName = this.localTable.findByName("default_us");
            String oldUrl = findByName.getUpdateUrl();
            if (!str.equals(oldUrl)) {
                Iterator it = this.localTable.getAll().iterator();
                while (it.hasNext()) {
                    UsItemLocal usItemLocal = (UsItemLocal) it.next();
                    if (oldUrl.equals(usItemLocal.getUpdateUrl())) {
                        usItemLocal.setUpdateUrl(str);
                    }
                }
            }
        }
    }

    /**
     * Returns whether the table is valid after the load attempt; a failed load also calls
     * RmsDataStore.deleteStoreG.
     */
    public final boolean restoreState() {
        if (!this.remoteStore.load(storeKey, "data", this.localTable)) {
            RmsDataStore.deleteStoreG();
        }
        return this.localTable.isValid();
    }

    /**
     * Replaces the table with a new one and persists it at once, so a later restoreState loads
     * that new table.
     */
    public final void reset() {
        RmsDataStore.deleteStoreG();
        this.localTable = new LocalUsDataTable();
        persistState();
    }
}
