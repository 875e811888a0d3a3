/*
 * Builds absolute paths under the app's private files directory, rooted at getBaseDir, and creates
 * the whole directory tree when an instance is constructed. Every path getter composes on
 * getBaseDir or on another getter, so the layout is EZVoice with GlobalMenu/menu,
 * GlobalMenu/store, Zip, WorkingDirectory and Presets below it. A public EZVoice folder under the
 * music directory is also created. Clearing a directory deletes its subtree and then reruns
 * createDirectories, so the cleared folder comes back empty.
 */
package com.soltarix.android.globalmenu;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class AppStorage
{
    private Context context;

    /**
     * Folder names relative to the base path; none of them start or end with a slash, so the
     * getters add the separators.
     */
    private static String baseDir = "EZVoice";
    private static String globalMenuDir = "GlobalMenu";
	private static String songListFolder = "SongList";
	private static String presetsFolder = "Presets";
    private static String zipDir = "Zip";
	private static String workingDir = "WorkingDirectory";

    public AppStorage(Context context)
    {
        this.context = context;
        createDirectories();
    }
	
	/**
	 * Depth-first: each child subdirectory is emptied before it is deleted, because File.delete
	 * fails on a non-empty directory. The directory itself is deleted last. Return values of
	 * delete are ignored, so a file that cannot be removed is skipped silently.
	 */
	private void deleteRecursively(File dirToDelete)
    {
        if (dirToDelete.isDirectory())
        {
            String[] children = dirToDelete.list();
            for (int i = 0; i < children.length; i++)
            {
                File file = new File(dirToDelete, children[i]);
                if (file.isDirectory())
                {
                    deleteRecursively(file);
                }
                else
                {
                    file.delete();
                }
            }
        }
        dirToDelete.delete();
    }

    /**
     * After deleting, the entire layout is recreated, not only the given path. This means
     * clearStoreDir and clearMenuDir leave an existing but empty directory behind.
     */
    private void clearDirectory(String path)
    {
        File dir = new File(path);
		deleteRecursively(dir);
        createDirectories();
    }

    /**
     * mkdirs creates any missing parents and does nothing for directories that already exist. That
     * makes the order of these calls irrelevant and repeated calls harmless.
     */
    private void createDirectories()
    {
		// Private Dirs
        String baseDirPath = getBaseDir();
        File base = new File(baseDirPath);
        base.mkdirs();
        String globalMenuDirPath = getGlobalMenuDir();
        File globalMenu = new File(globalMenuDirPath);
        globalMenu.mkdirs();
        String zipDirPath = getZipDir();
        File zip = new File(zipDirPath);
        zip.mkdirs();
        String menuDirPath = getMenuDir();
        File menu = new File(menuDirPath);
        menu.mkdirs();
        String storeDirPath = getStoreDir();
        File store = new File(storeDirPath);
        store.mkdirs();
		String workingDirPath = getWorkingDir();
        File working = new File(workingDirPath);
        working.mkdirs();

        // Public music dir
        String albumStorageDir = Environment.getDataDirectory() + "/" + Environment.DIRECTORY_MUSIC;
        // External storage is chosen whenever the state string is non-null; otherwise the path
        // stays under the data directory.
        if (Environment.getExternalStorageState() != null)
        {
            albumStorageDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC;
        }
        albumStorageDir += "/EZVoice/";
        File dir = new File(albumStorageDir);
        dir.mkdirs();

		String presetsDirPath = getPresetsDir();
        File presets = new File(presetsDirPath);
        presets.mkdirs();	
    }

    private String getZipDir()
    {
        return getBaseDir() + "/" + zipDir + "/";
    }

    private String getGlobalMenuDir()
    {
        // No separator is added because getBaseDir already ends with "/", e.g.
        // <filesDir>/EZVoice/GlobalMenu/.
        return getBaseDir() + globalMenuDir + "/";
    }
	
	public final String getSongListDir()
    {
        return getBaseDir() + songListFolder + "/";
    }
	
	public final String getPresetsDir()
    {
        return getBaseDir() + presetsFolder + "/";
    }

    public final String getBaseDir()
    {
        // Root of every path here. It ends with "/", so callers append a file name directly, as
        // PurchaseCache does with "purchase.txt".
        return context.getFilesDir().getAbsolutePath() + "/" + baseDir + "/";
    }

    public final String getMenuZipPath()
    {
        return getZipDir() + "menu.zip";
    }

    public final String getStoreZipPath()
    {
        return getZipDir() + "store.zip";
    }

    public final String getMenuDir()
    {
        return getGlobalMenuDir() + "menu/";
    }

    public final String getHomePagePath()
    {
        return getMenuDir() + "home.html";
    }

    public final String getDebugLogPath()
    {
        return getBaseDir() + "rdbg.txt";
    }

    /**
     * The menu counts as ready only once home.html exists inside the menu directory; clearMenuDir
     * makes this false again.
     */
    public final boolean isMenuReady()
    {
        File homePage = new File(getHomePagePath());
        return homePage.exists();
    }

    public final String getStoreDir()
    {
        return getGlobalMenuDir() + "store/";
    }

    public final void clearStoreDir()
    {
        clearDirectory(getStoreDir());
    }
    
    public final void clearMenuDir()
    {
        clearDirectory(getMenuDir());
    }

	public final String getWorkingDir()
    {
        return getBaseDir() + "/" + workingDir + "/";
    }

}
