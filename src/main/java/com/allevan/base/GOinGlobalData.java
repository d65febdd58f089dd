package com.allevan.base;

import android.util.Log;

import com.allevan.bundles.BundleConfig;
import com.allevan.data.AppConfig;
import com.allevan.data.BuildingList;
import com.allevan.data.Deserializer;
import com.allevan.data.Pos3D;
import com.allevan.data.SearchItem;
import com.allevan.data.SearchItems;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.DataRelationItems;
import com.allevan.dataitems.PosCollectionItems;
import com.allevan.dataitems.PosItems;
import com.allevan.virtualwalks.VirtualWalks;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.UUID;

public class GOinGlobalData
{
    public static final String SI_SIMULATION_STARTS = "simulation_start";

    private static GOinGlobalData instance = null;

    private BuildingList buildings;
    /**
     * Null until set through setIpointsByTypeUID; nothing in this class fills it.
     */
    private TreeMap<UUID,ArrayList<SearchItem>> ipointsByTypeUID;
    private File rootDir;
    /**
     * Null until load() succeeds in constructing it.
     */
    private VirtualWalks virtualWalks;
    private String deviceName = "";
    private String deviceType = "";
    final private GOinUpdateInfo updateInfo = new GOinUpdateInfo();

    private int maxMapResolution = 75;

    private Pos3D debugPos = null;
    private boolean updateTestDone = false;
    private int activeLocationID = -1;
    /**
     * The four *ByTag maps and searchSubjects hold one collection per caller-chosen tag; a second
     * put with the same tag replaces the first.
     */
    private TreeMap<String,SearchItems> searchSubjects = new TreeMap<String,SearchItems>();
    private TreeMap<String,DataItems> dataItemsByTag = new TreeMap<String,DataItems>();
    private TreeMap<String,PosItems> posItemsByTag = new TreeMap<String,PosItems>();
    private TreeMap<String,DataRelationItems> dataRelationItemsByTag = new TreeMap<String,DataRelationItems>();
    /**
     * Free-form objects shared by string key through addTag and getTag.
     */
    private TreeMap<String,Object> tags = new TreeMap<String,Object>();
    private AppConfig appConfig = new AppConfig();
    private BundleConfig bundleConfig = new BundleConfig();
    private ProgressInfo progressInfo = new ProgressInfo();
    private TreeMap<String,PosCollectionItems> posCollectionItemsByTag = new TreeMap<String,PosCollectionItems>();

    public GOinUpdateInfo getUpdateInfo() { return this.updateInfo; }

    public String getDeviceType() { return this.deviceType; }

    public void setDeviceType(final String value) { this.deviceType = value; }

    public String getDeviceName() { return this.deviceName; }

    public void setDeviceName(final String value) { this.deviceName = value; }

    public static boolean hasInstance() {
        return GOinGlobalData.instance != null;
    }

    /**
     * Replaces the tag maps, searchSubjects and the config and progress objects with fresh empty
     * ones. posCollectionItemsByTag, buildings, virtualWalks, ipointsByTypeUID, rootDir,
     * activeLocationID, device fields and updateInfo keep their values.
     */
    public void resetInstance() {
        this.searchSubjects = new TreeMap<String,SearchItems>();
        this.dataItemsByTag = new TreeMap<String,DataItems>();
        this.posItemsByTag = new TreeMap<String,PosItems>();
        this.dataRelationItemsByTag = new TreeMap<String,DataRelationItems>();
        this.tags = new TreeMap<String,Object>();
        this.appConfig = new AppConfig();
        this.bundleConfig = new BundleConfig();
        this.progressInfo = new ProgressInfo();
    }

    /**
     * Created on first call; hasInstance lets callers check without creating it.
     */
    public static GOinGlobalData getInstance() {

        if(GOinGlobalData.instance == null)
            GOinGlobalData.instance = new GOinGlobalData();
        return GOinGlobalData.instance;
    }

    private GOinGlobalData() {}

    public void setRootDir(final File value) {
        this.rootDir = value;
    }

    public File getRootDir() {
        return this.rootDir;
    }

    public Pos3D getDebugPos() {
        return this.debugPos;
    }

    public void setDebugPos(final Pos3D value) {
        this.debugPos = value;
    }

    public AppConfig getAppConfig() {
        return this.appConfig;
    }

    public BundleConfig getBundleConfig() {
        return this.bundleConfig;
    }

    public ProgressInfo getProgressInfo() {
        return this.progressInfo;
    }

    public boolean isUpdateTestDone() {
        return this.updateTestDone;
    }

    public void setUpdateTestDone(boolean updateTestDone) {
        this.updateTestDone = updateTestDone;
    }

    public int getActiveLocationID() {
        return this.activeLocationID;
    }

    public void setActiveLocationID(int activeLocationID) {
        this.activeLocationID = activeLocationID;
    }

    /**
     * Reads rootDir/bundleName/fileName. A missing file or any exception gives an empty
     * SearchItems. A deserialize failure is also reset to empty, so no partly filled result
     * escapes. The reader is closed in finally before the catch runs.
     */
    public static SearchItems loadSearchItems(final File rootDir,final String fileName,String bundleName) {
        SearchItems result = new SearchItems();

        try {
            final File dirSearch = new File(rootDir,bundleName);
            final File file = new File(dirSearch,fileName);

            if(!file.exists())
                result = new SearchItems();
            else {
                final Deserializer theReader = new Deserializer(file);
                result = new SearchItems();
                try {
                    result.deserialize(theReader);
                }
                finally {
                    theReader.close();
                }
            }
        }
        catch(final Exception ex) {
            result = new SearchItems();
        }
        return result;
    }

    /**
     * Searches the DataItems maps, then PosItems, then PosCollectionItems, each in TreeMap tag
     * order. The first match is returned, or null. Relation items and search subjects are not
     * searched.
     */
    public DataItem findDataItemByUID(final UUID uid) {

        for (final DataItems dis: this.dataItemsByTag.values()) {
            final DataItem result = dis.getItemByUID(uid);

            if(result != null)
                return result;
        }

        for (final PosItems pis: this.posItemsByTag.values()) {
            final DataItem result = pis.getItemByUID(uid);

            if(result != null)
                return result;
        }

        for (final PosCollectionItems pcis: this.posCollectionItemsByTag.values()) {
            final DataItem result = pcis.getItemByUID(uid);

            if(result != null)
                return result;
        }

        return null;
    }

    /**
     * Same contract as loadSearchItems: an empty result on a missing file or any failure, never
     * null.
     */
    public static DataItems loadDataItems(final File rootDir,final String fileName,String bundleName) {
        DataItems result = new DataItems();

        try {
            final File dirSearch = new File(rootDir,bundleName);
            final File file = new File(dirSearch,fileName);

            if(!file.exists())
                result = new DataItems();
            else {
                final Deserializer theReader = new Deserializer(file);
                result = new DataItems();
                try {
                    result.deserialize(theReader);
                }
                finally {
                    theReader.close();
                }
            }
        }
        catch(final Exception ex) {
            result = new DataItems();
        }
        return result;
    }

    public static PosItems loadPosItems(final File rootDir,final String fileName,String bundleName) {
        PosItems result;

        try {
            final File dirSearch = new File(rootDir,bundleName);
            final File file = new File(dirSearch,fileName);

            // A missing file logs the names found in the bundle folder under the tag FILE. If that
            // folder is also missing, listFiles returns null, the loop throws, and the catch turns
            // that into the same empty result.
            if(!file.exists()) {
                File[] files = dirSearch.listFiles();

                for(File file2: files) {
                    Log.d("FILE", file2.getName());
                }

                result = new PosItems();
            }
            else {
                final Deserializer theReader = new Deserializer(file);
                result = new PosItems();
                try {
                    result.deserialize(theReader);
                }
                finally {
                    theReader.close();
                }
            }
        }
        catch(final Exception ex) {
            result = new PosItems();
        }
        return result;
    }

    /**
     * Same missing-file and failure handling as loadDataItems, for PosCollectionItems.
     */
    public static PosCollectionItems loadPosCollectionItems(final File rootDir,final String fileName,String bundleName) {
        PosCollectionItems result;

        try {
            final File dirSearch = new File(rootDir,bundleName);
            final File file = new File(dirSearch,fileName);

            if(!file.exists())
                result = new PosCollectionItems();
            else {
                final Deserializer theReader = new Deserializer(file);
                result = new PosCollectionItems();
                try {
                    result.deserialize(theReader);
                }
                finally {
                    theReader.close();
                }
            }
        }
        catch(final Exception ex) {
            result = new PosCollectionItems();
        }
        return result;
    }

    /**
     * Same missing-file and failure handling as loadDataItems, for DataRelationItems.
     */
    public static DataRelationItems loadDataRelationItems(final File rootDir,final String fileName,String bundleName) {
        DataRelationItems result = new DataRelationItems();

        try {
            final File dirSearch = new File(rootDir,bundleName);
            final File file = new File(dirSearch,fileName);

            if(!file.exists())
                result = new DataRelationItems();
            else {
                final Deserializer theReader = new Deserializer(file);
                result = new DataRelationItems();
                try {
                    result.deserialize(theReader);
                }
                finally {
                    theReader.close();
                }
            }
        }
        catch(final Exception ex) {
            result = new DataRelationItems();
        }
        return result;
    }

    /**
     * Uses the GOinFileDirs root rather than this.rootDir, so both roots and activeLocationID must
     * be set beforehand. Progress moves through 0, 5 and 10 with the label Init.
     */
    public void load() {
        final File locationDir = GOinFileDirs.getInstance().getLocationDir(this.activeLocationID);
        this.progressInfo.setInfo(0,"Init",0);

        try
        {
            // If opening the file throws, buildings keeps its previous value. If deserialize
            // throws, buildings holds the new, partly filled list, because the field is assigned
            // before reading.
            Deserializer des = new Deserializer(new File(locationDir,"Buildings/002.buildings.dat"));
            this.buildings = new BuildingList();
            try {
                this.buildings.deserialize(des);
            }
            finally {
                des.close();
            }
        }
        catch(final Exception ex) {}

        this.progressInfo.setInfo(5,"Init",0);

        try {
            // Same failure behaviour as the buildings step, applied to virtualWalks.
            Deserializer des = new Deserializer(new File(locationDir,"VirtualWalks/Walks.dat"));
            this.virtualWalks = new VirtualWalks();
            try {
                this.virtualWalks.deserialize(des);
                this.virtualWalks.size();
            }
            finally {
                des.close();
            }
        }
        catch(final Exception ex) {}

        this.progressInfo.setInfo(10,"Init",0);
    }

    public VirtualWalks getVirtualWalks() {
        return this.virtualWalks;
    }

    public TreeMap<UUID, ArrayList<SearchItem>> getIpointsByTypeUID() {
        return this.ipointsByTypeUID;
    }

    public void setIpointsByTypeUID(TreeMap<UUID, ArrayList<SearchItem>> ipointsByTypeUID) {
        this.ipointsByTypeUID = ipointsByTypeUID;
    }

    public BuildingList getBuildings() {
        return this.buildings;
    }

    public void setBuildings(BuildingList buildings) {
        this.buildings = buildings;
    }

    public void putSearchSubject(final String name,final SearchItems searchSubject) {
        this.searchSubjects.put(name,searchSubject);
    }

    public SearchItems getSearchSubject(final String name) {
        return this.searchSubjects.get(name);
    }

    public DataItems getDataItems(final String name) {
        return this.dataItemsByTag.get(name);
    }

    public PosItems getPosItems(final String name) {
        return this.posItemsByTag.get(name);
    }

    public PosCollectionItems getPosCollectionItems(final String name) {
        return this.posCollectionItemsByTag.get(name);
    }

    public DataRelationItems getDataRelationItems(final String name) {
        return this.dataRelationItemsByTag.get(name);
    }

    /**
     * False for an unknown tag and for a subject with no items.
     */
    public boolean hasSearchSubject(final String tag) {
        final SearchItems items = this.getSearchSubject(tag);
        return items != null && items.getItems().size() != 0;
    }

    /**
     * False for an unknown tag and for an empty item array.
     */
    public boolean hasDataItems(final String tag) {
        final DataItems items = this.getDataItems(tag);
        return items != null && items.getItems().length != 0;
    }

    /**
     * With activeLocationID 2 and relPath "a/b.dat" this gives rootDir/Location_2/a/b.dat.
     */
    public File genLocationFileName(final String relPath) {
        final Integer help = this.activeLocationID;
        final String locationPath = "Location_" + help.toString() + "/" + relPath;
        return new File(this.rootDir,locationPath);
    }

    /**
     * Loads from rootDir/Location_<id>/bundleName/fileName and stores the result under tag,
     * replacing any earlier entry. The returned object is the stored one and is never null; the
     * other add* loaders work the same way.
     */
    public SearchItems addSearchSubject(final String tag,final String fileName,final String bundleName) {
        final Integer help = activeLocationID;
        final String locationPath = "Location_" + help.toString();
        final File locationDir = new File(this.rootDir,locationPath);
        final SearchItems si = GOinGlobalData.loadSearchItems(locationDir,fileName,bundleName);
        this.searchSubjects.put(tag,si);
        return si;
    }

    public DataItems addDataItems(final String tag,final String fileName,String bundleName) {
        final Integer help = activeLocationID;
        final String locationPath = "Location_" + help.toString();
        final File locationDir = new File(this.rootDir,locationPath);
        final DataItems dataItems = GOinGlobalData.loadDataItems(locationDir,fileName,bundleName);
        this.dataItemsByTag.put(tag,dataItems);
        return dataItems;
    }

    public PosItems addPosItems(final String tag,final String fileName,String bundleName) {
        final Integer help = activeLocationID;
        final String locationPath = "Location_" + help.toString();
        final File locationDir = new File(this.rootDir,locationPath);
        final PosItems posItems = GOinGlobalData.loadPosItems(locationDir,fileName,bundleName);
        this.posItemsByTag.put(tag,posItems);
        return posItems;
    }

    /**
     * Stores a collection built elsewhere without touching the disk, replacing any entry under the
     * same tag.
     */
    public PosItems addPosItems(final String tag,final PosItems posItems) {
        this.posItemsByTag.put(tag,posItems);
        return posItems;
    }

    public PosCollectionItems addPosCollectionItems(final String tag,final String fileName,String bundleName) {
        final Integer help = activeLocationID;
        final String locationPath = "Location_" + help.toString();
        final File locationDir = new File(this.rootDir,locationPath);
        final PosCollectionItems result = GOinGlobalData.loadPosCollectionItems(locationDir,fileName,bundleName);
        this.posCollectionItemsByTag.put(tag,result);
        return result;
    }

    public DataRelationItems addDataRelationItems(final String tag,final String fileName,String bundleName) {
        final Integer help = activeLocationID;
        final String locationPath = "Location_" + help.toString();
        final File locationDir = new File(this.rootDir,locationPath);
        final DataRelationItems dataRelationItems = GOinGlobalData.loadDataRelationItems(locationDir,fileName,bundleName);
        this.dataRelationItemsByTag.put(tag,dataRelationItems);
        return dataRelationItems;
    }

    public void addSearchSubject(final String tag,final SearchItems si) {
        this.searchSubjects.put(tag,si);
    }

    public void addTag(final String tag,final Object obj) {
        this.tags.put(tag,obj);
    }

    public Object getTag(final String tag) {
        return this.tags.get(tag);
    }

    public void setMaxMapResolution(int maxMapResolution) {
        this.maxMapResolution = maxMapResolution;
    }

    public int getMaxMapResolution() {
        return this.maxMapResolution;
    }
}
