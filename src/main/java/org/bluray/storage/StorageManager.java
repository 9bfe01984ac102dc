/*
 * Reports total and free space for the player's storage data areas. A lazily created singleton
 * keeps the VFS helper it obtains at construction. The two public getters each pass a numeric area
 * selector to one private method. That method asks the helper for a two-element array and wraps it
 * in a DataAreaInfoImp.
 */
package org.bluray.storage;

import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Logger2;

public class StorageManager {
    private static Object            lock     = new Object();
    private static StorageManager    instance = null;

    private BDJVFSHelper             vfsHelper = null;

    /**
     * Creation is guarded by the static lock, so concurrent first calls build only one instance.
     */
    public static StorageManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new StorageManager();
            }
        }
        return instance;
    }

    /**
     * constructor
     */
    protected StorageManager() {
        vfsHelper = BDJVFSHelper.getInstance();
    }

    /**
     * Get Bindingunit data area info
     * 获取绑定数据分区信息
     */
    public DataAreaInfo getBindingunitDataAreaInfo() {
        return getDataAreaInfo(3);
    }

    /**
     * Get Persistent data area info
     * 获取持久化数据分区信息
     */
    public DataAreaInfo getPersistentDataAreaInfo() {
        return getDataAreaInfo(2);
    }
    
    /**
     * 获取数据分区信息
     *
     * @param dataAreaInfo 数值，BINDINGUNIT，PERSIST
     */
    private DataAreaInfo getDataAreaInfo(int dataAreaInfo) {
        // Index 0 holds total space and index 1 holds free space. A null array yields a null
        // result, which is logged with a stack trace only when the cache debug switch is on.
        long[] dataarea = vfsHelper.getDataAreaInfo(dataAreaInfo);
        if (null == dataarea) {
            if(DebugConfig.isCacheEnabled()){
                Logger2.printStackTrace(new Exception().getStackTrace());
                Logger2.error("Can't get DataAreaInfo!!");
            }
            return null;
        }
        if(DebugConfig.isSafeMode()){
            StringBuffer sb = new StringBuffer();
            sb.append("Total Space = ");
            sb.append(dataarea[0]);
            sb.append(", Free Space = ");
            sb.append(dataarea[1]);
        }
        DataAreaInfo dai = new DataAreaInfoImp(dataarea[0], dataarea[1]);
        
        return dai;
    }

}
