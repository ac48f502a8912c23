/*
 * Builds the certificate and evidence block of a seal request. It holds fixed model, version,
 * hash-algorithm and client OS defaults, the identity and raw hash that callers set, and a BioHash
 * list that addEvidence fills. addEvidence locks the instance, turns a DataType into a format
 * string, and then either rewrites the entry with the same index or appends a new one, so each
 * index keeps a single entry.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.json.annotation.ExportedField;
import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import java.util.ArrayList;

public class SealCertOID {

    @ExportedField
    public String PROModel = "MSDS";
    @ExportedField
    public String Version = Constants.SealSign_Point_version;
    @ExportedField
    public SealClientOS ClientOS = new SealClientOS();
    @ExportedField
    public String IDType;
    @ExportedField
    public String IDNumber;
    @ExportedField
    public String Hashalg = Constants.SealSign_Default_Point_HashAlg_SHA1;
    @ExportedField
    public String RawHash;
    @ExportedField
    public ArrayList<SealBioHash> BioHash;

    /**
     * 添加一个证据
     *
     * @param index     index已存在时覆盖原证据，否则认为是个新的证据。
     * @param data      证据内容
     * @param dataType  数据类型，决定证据的格式
     * @param hash_type 当前的hash 类型
     */
    public void addEvidence(int index, String data, DataType dataType, String hash_type) {
        // Locking on this object stops concurrent calls from racing on the lazy list creation and
        // on the lookup followed by the append.
        synchronized (this) {
            if (BioHash == null) {
                BioHash = new ArrayList<SealBioHash>();
            }
            // The list is created before this check, so a call with null data still leaves BioHash
            // non-null but empty.
            if (data == null) {
                return;
            }
            // Any DataType not named below falls back to image/png. For example, MEDIA_MP4 gives
            // media/mp4 and IMAGE_JPEG gives image/jpeg. A null dataType throws
            // NullPointerException at the switch.
            String format = "image/png";
            switch (dataType) {
                case IMAGE_JPEG:
                    format = "image/jpeg";
                    break;
                case IMAGE_GIF:
                    format = "image/gif";
                    break;
                case MEDIA_MP4:
                    format = "media/mp4";
                    break;
                case MEDIA_AU:
                    format = "media/au";
                    break;
                case MEDIA_AIFF:
                    format = "media/aiff";
                    break;
                case MEDIA_M4V:
                    format = "media/m4v";
                    break;
                case MEDIA_WAVE:
                    format = "media/wave";
                    break;
                case MEDIA_MIDI:
                    format = "media/midi";
                    break;
                case MEDIA_3G2:
                    format = "media/3g2";
                    break;
                case MEDIA_3GP2:
                    format = "media/3gp2";
                    break;
                case MEDIA_3GPP:
                    format = "media/3gpp";
                    break;
                case MEDIA_3GP:
                    format = "media/3gp";
                    break;
                default:
                    format = "image/png";
                    break;

            }
            // Replaces the first entry whose index matches. With entries at index 0 and 2, adding
            // index 2 rewrites the second entry, while adding index 5 appends a third.
            boolean existTemp = false;
            if (BioHash.size() != 0) {
                for (SealBioHash hashObj : BioHash) {
                    if (hashObj.index == index) {
                        existTemp = true;
                        hashObj.index = index;
                        hashObj.Format = format;
                        hashObj.Content = data;
                        hashObj.HashType = hash_type;
                        break;
                    }
                }
                if (!existTemp) {
                    SealBioHash hashObj = new SealBioHash();
                    hashObj.index = index;
                    hashObj.Format = format;
                    hashObj.Content = data;
                    hashObj.HashType = hash_type;
                    BioHash.add(hashObj);
                }
            } else {
                // An empty list takes the same append path as a missing index.
                SealBioHash hashObj = new SealBioHash();
                hashObj.index = index;
                hashObj.Format = format;
                hashObj.Content = data;
                hashObj.HashType = hash_type;
                BioHash.add(hashObj);
            }
        }
    }

}
