/*
 * Groups the biometric evidence of a signature: a finger-press record, a handwriting script, and
 * separate photo, sound and video lists of HashEvidenceObj. The three add methods share one
 * pattern: lock the instance, create the target list if it is absent, ignore null data, and then
 * either overwrite the entry with the same index or append a new one. Each list is keyed by index
 * on its own, so index 0 in PhotoArray and index 0 in SoundArray are separate entries. FingerPrint
 * and Script have no helper method here and are assigned as plain fields.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.domain.BioType;

import java.util.ArrayList;

public class BioFeature {
    /**
     * 手指按压特征
     */
    @ExportedField
    public FingerPrint FingerPrint;
    /**
     * 照片证据数组
     */
    @ExportedField
    public ArrayList<HashEvidenceObj> PhotoArray;
    /**
     * 笔迹信息
     */
    @ExportedField
    public Script Script;
    /**
     * 录音数组
     */
    @ExportedField
    public ArrayList<HashEvidenceObj> SoundArray;
    /**
     * 视频数组
     */
    @ExportedField
    public ArrayList<HashEvidenceObj> VideoArray;

    /**
     * 添加一个照片证据，在同步代码块中执行。
     *
     * @param index    index已存在时覆盖原证据，否则认为是个新的证据。
     * @param data     证据的Hash值
     * @param bioType  生物特征类型
     * @param dataType 数据格式
     */
    public void addPhotoEvidence(int index, String data, BioType bioType,
                                 String dataType) {
        // The same instance lock guards all three lists, so these three methods never run at the
        // same time on one object.
        synchronized (this) {
            if (PhotoArray == null) {
                PhotoArray = new ArrayList<HashEvidenceObj>();
            }
            // The list is made before this check, so a call with null data still leaves PhotoArray
            // non-null and empty.
            if (data == null) {
                return;
            }

            // Overwrites the first entry with a matching index. With photos at index 1 and 3,
            // adding index 3 replaces the second entry's hash, format and bio type, while adding
            // index 4 appends a new entry.
            if (PhotoArray.size() != 0) {
                boolean existTemp = false;
                for (HashEvidenceObj hashObj : PhotoArray) {
                    if (hashObj.index == index) {
                        existTemp = true;
                        hashObj.index = index;

                        // A null bioType is stored as 0. Otherwise the enum ordinal is stored, so
                        // the number depends on the order in which BioType declares its constants.
                        hashObj.BioType = (bioType != null) ? bioType.ordinal() : 0;
                        hashObj.Hash = data;
                        hashObj.Format = dataType;
                        break;
                    }
                }
                if (!existTemp) {
                    HashEvidenceObj hashObj = new HashEvidenceObj();
                    hashObj.index = index;
                    hashObj.BioType = (bioType != null) ? bioType.ordinal() : 0;
                    hashObj.Hash = data;
                    hashObj.Format = dataType;
                    PhotoArray.add(hashObj);
                }
            } else {
                HashEvidenceObj hashObj = new HashEvidenceObj();
                hashObj.index = index;
                hashObj.BioType = (bioType != null) ? bioType.ordinal() : 0;
                hashObj.Hash = data;
                hashObj.Format = dataType;
                PhotoArray.add(hashObj);
            }
        }
    }

    /**
     * 添加一个录音证据，在同步代码块中执行。
     *
     * @param index    index已存在时覆盖原证据，否则认为是个新的证据。
     * @param data     证据的Hash值
     * @param bioType  生物特征类型
     * @param dataType 数据格式
     */
    public void addSoundEvidence(int index, String data, BioType bioType,
                                 String dataType) {
        synchronized (this) {
            // Follows the same flow as addPhotoEvidence, applied to SoundArray; null data still
            // leaves an empty list.
            if (SoundArray == null) {
                SoundArray = new ArrayList<HashEvidenceObj>();
            }
            if (data == null) {
                return;
            }

            // Matching uses the index alone, so repeated adds with one index keep a single sound
            // entry that holds the last values given.
            if (SoundArray.size() != 0) {
                boolean existTemp = false;
                for (HashEvidenceObj hashObj : SoundArray) {
                    if (hashObj.index == index) {
                        existTemp = true;
                        hashObj.index = index;
                        hashObj.BioType = (bioType != null) ? bioType.ordinal() : 0;
                        hashObj.Hash = data;
                        hashObj.Format = dataType;
                        break;
                    }
                }
                if (!existTemp) {
                    HashEvidenceObj hashObj = new HashEvidenceObj();
                    hashObj.index = index;
                    hashObj.BioType = (bioType != null) ? bioType.ordinal() : 0;
                    hashObj.Hash = data;
                    hashObj.Format = dataType;
                    SoundArray.add(hashObj);
                }
            } else {
                HashEvidenceObj hashObj = new HashEvidenceObj();
                hashObj.index = index;
                hashObj.BioType = (bioType != null) ? bioType.ordinal() : 0;
                hashObj.Hash = data;
                hashObj.Format = dataType;
                SoundArray.add(hashObj);
            }
        }
    }

    /**
     * 添加一个视频证据，在同步代码块中执行。
     *
     * @param index    index已存在时覆盖原证据，否则认为是个新的证据。
     * @param data     证据的Hash值
     * @param bioType  生物特征类型
     * @param dataType 数据格式
     */
    public void addVideoEvidence(int index, String data, BioType bioType,
                                 String dataType) {
        synchronized (this) {
            // Follows the same flow as addPhotoEvidence, applied to VideoArray.
            if (VideoArray == null) {
                VideoArray = new ArrayList<HashEvidenceObj>();
            }
            if (data == null) {
                return;
            }

            // A new index is appended at the end, so list order follows the first insertion of
            // each index rather than the index value. For example, adding 5 and then 2 yields the
            // order 5, 2.
            if (VideoArray.size() != 0) {
                boolean existTemp = false;
                for (HashEvidenceObj hashObj : VideoArray) {
                    if (hashObj.index == index) {
                        existTemp = true;
                        hashObj.index = index;
                        hashObj.BioType = (bioType != null) ? bioType.ordinal() : 0;
                        hashObj.Hash = data;
                        hashObj.Format = dataType;
                        break;
                    }
                }
                if (!existTemp) {
                    HashEvidenceObj hashObj = new HashEvidenceObj();
                    hashObj.index = index;
                    hashObj.BioType = (bioType != null) ? bioType.ordinal() : 0;
                    hashObj.Hash = data;
                    hashObj.Format = dataType;
                    VideoArray.add(hashObj);
                }
            } else {
                HashEvidenceObj hashObj = new HashEvidenceObj();
                hashObj.index = index;
                hashObj.BioType = (bioType != null) ? bioType.ordinal() : 0;
                hashObj.Hash = data;
                hashObj.Format = dataType;
                VideoArray.add(hashObj);
            }
        }
    }

}
