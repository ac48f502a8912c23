/*
 * Builds the data a signing session sends on: the handwriting Script inside a PlainData bean
 * chain, and two encrypted JSON datagrams, one from an AnySignMemcache and one from an
 * AnySignSealMemcache. Both datagram builders take the same path. A random key is RSA-encrypted
 * with the server certificate from ConfigManager, and the form JSON is encrypted with that key
 * through EncryptEngine and Base64-encoded. A CRC32 digest of that text is attached before the
 * root object is serialized. bytes2HexString is a separate formatting helper.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.core.bean.Digest;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealAnySignRoot;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealDigest;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealFormInfo;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.AnySignRoot;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.CertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Device;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.ExtInfo;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.FormInfo;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.P10Data;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.anysign.android.api.core.util.security.Base64Helper;
import cn.org.bjca.wsecx.WSecXInterfaceImpl;

import com.fenvavia.xinshoushu.utils.EncryptEngine;

import java.util.ArrayList;

public class GenUtil {

    /**
     * Each byte becomes two lowercase hex digits, and a newline follows every sixteenth byte; for
     * {0x0A, 0xFF} the result is "0aff". An empty array gives "" and a null array throws.
     */
    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex;
            // True after i = 15, 31 and so on, so a 16-byte input ends with a newline.
            if ((i + 1) % 16 == 0 && i != 0)
                ret += "\n";
        }
        return ret;
    }

    /**
     * Creates plainData's bean chain only where a link is null, so existing objects are reused.
     */
    public static final void setEncodedTrackInfo(PlainData plainData, int color,
											 String encodedTrackInfo, int trackCount, int refWidth, int refHeight) {
		if (plainData.P10Data == null)
			plainData.P10Data = new P10Data();
		if (plainData.CertOID == null)
			plainData.CertOID = new CertOID();
		if (plainData.CertOID.BioFeature == null)
			plainData.CertOID.BioFeature = new BioFeature();
		if (plainData.CertOID.BioFeature.Script == null)
			plainData.CertOID.BioFeature.Script = new Script();

		Script script = plainData.CertOID.BioFeature.Script;
		// Only the RGB bits are kept, as a decimal string: opaque black 0xFF000000 gives "0", and
		// 0xFFFF0000 gives "16711680".
		script.Color = Integer.toString(0xffffff & color);
		
		// The raw track string is stored compressed and Base64-encoded by AnySignCore, not as
		// given.
		script.Data = AnySignCore.zipCompressBase64(encodedTrackInfo);
		script.Count = String.valueOf(trackCount);
		
		// A new Device replaces any existing one on every call, so all the device fields below are
		// set afresh each time.
		script.Device = new Device();
		script.Device.Width = 99999;
		script.Device.Height = 99999;
		script.Device.DeviceID = android.os.Build.ID;
		script.Device.DeviceName = "ANDROID_PAD__" + android.os.Build.DEVICE;
		script.Device.DriverVer = "v1.0";
		script.Device.PressMax = "1024";
		script.Device.SampleRate = "1024";
		
		script.RefHeight = refHeight;
		script.RefWidth = refWidth;
	}
	
	/**
	 * Unlike setEncodedTrackInfo, this builds P10Data, CertOID and BioFeature afresh on a new
	 * PlainData, which it returns holding the script fields set here.
	 */
	public static final PlainData getEncodedTrackInfo(int color,
										  String encodedTrackInfo, int trackCount, int refWidth, int refHeight) {
		PlainData plainData = new PlainData();
		plainData.P10Data = new P10Data();
		plainData.CertOID = new CertOID();
		plainData.CertOID.BioFeature = new BioFeature();
		if (plainData.CertOID.BioFeature.Script == null)
			plainData.CertOID.BioFeature.Script = new Script();

		Script script = plainData.CertOID.BioFeature.Script;
		// Same color masking as in setEncodedTrackInfo: alpha is dropped and the RGB value is
		// written in decimal.
		script.Color = Integer.toString(0xffffff & color);
		
		script.Data = AnySignCore.zipCompressBase64(encodedTrackInfo);
		script.Count = String.valueOf(trackCount);
		
		script.Device = new Device();
		script.Device.Width = 99999;
		script.Device.Height = 99999;
		script.Device.DeviceID = android.os.Build.ID;
		script.Device.DeviceName = "ANDROID_PAD_" + android.os.Build.DEVICE;
		script.Device.DriverVer = "v1.0";
		script.Device.PressMax = "1024";
		script.Device.SampleRate = "1024";
		
		script.RefHeight = refHeight;
		script.RefWidth = refWidth;
		
		return plainData;
	}

    public static final String getMSPSUploadDataGram(Context context, ConfigManager configManager, AnySignMemcache cache) {

        // wsecx supplies the random key, the RSA encryption and the certificate reading used
        // below.
        WSecXInterfaceImpl wsecx = Base64Helper.getSecurityInterface(context);
        AnySignRoot root = new AnySignRoot();
        FormInfo formInfo = new FormInfo();
        
        try {
            // The random value comes back as Base64 text and is decoded to raw key bytes; the same
            // binkey encrypts EncData and, RSA-encrypted with the server certificate, is carried
            // as EncKey.
            byte[] binkey = wsecx.Base64Decode(wsecx.genRandom(24));
            
            final String serverCert = configManager.getServerCert();
            root.Version = Constants.Sign_Version;
            root.EncKey = wsecx.RSAPubKeyEncrypt(binkey, serverCert);
            root.EncCertSN = wsecx.getCertInfo(serverCert, (byte) 2);
            
            formInfo.WONo = cache.getTaskId();
            // getTaskId must not return null; a NullPointerException here is caught below and the
            // method returns null.
            formInfo.WOHash = Base64Helper.hash(cache.getTaskId().getBytes());
            formInfo.Channel = cache.getUserId();
            formInfo.USignArray = cache.getSignatures();
            formInfo.DataArray = cache.getDataObjs();
            formInfo.CachetArray = cache.getCachets();
            formInfo.ExtInfo = new ExtInfo();
            // IsUnit is set to true only when at least one cachet exists; otherwise it keeps its
            // default.
            if(cache.getCachets() != null && cache.getCachets().size() > 0) {
            		formInfo.IsUnit = true;
            }
            root.EncData = Base64.encodeToString(EncryptEngine.encrypt(formInfo.getJsonStr().getBytes("UTF-8"), binkey), Base64.NO_WRAP);
            root.Digest = new Digest();
            root.Digest.Alg = "CRC32";
            // The CRC32 is taken over the Base64 text of EncData, not the raw ciphertext, so
            // EncData must be final before this line.
            root.Digest.Value = Base64Helper.crc32(root.EncData.getBytes());

            return root.getJsonStr();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    
    
    public static final String getMSDSUploadDataGram(Context context, ConfigManager configManager, AnySignSealMemcache cache) {

        WSecXInterfaceImpl wsecx = Base64Helper.getSecurityInterface(context);
        SealAnySignRoot root = new SealAnySignRoot();
        SealFormInfo formInfo = new SealFormInfo();
        
        try {
            byte[] binkey = wsecx.Base64Decode(wsecx.genRandom(24));
            
            final String serverCert = configManager.getServerCert();
            root.PROModel = "MSDS";
            root.Version = Constants.SealSign_Version;
            root.EncKey = wsecx.RSAPubKeyEncrypt(binkey, serverCert);
            root.EncCertSN = wsecx.getCertInfo(serverCert, (byte) 2);
            
            formInfo.Channel = cache.getSealId();
            formInfo.EncAlg = AnySignBuild.SealSign_Default_Cert_EncAlg;
            // getSealOriginal must not return null, or the exception path returns null.
            formInfo.RawHash = cache.getSealOriginal().hashBase64;
            formInfo.Original = cache.getSealOriginal();
            ArrayList<SignatureParams> seals = cache.getSeals();
			// Iterating a shallow clone lets entries be removed from seals without a
			// ConcurrentModificationException or skipped indices.
			@SuppressWarnings("unchecked")
			ArrayList<SignatureParams> sealsClone = (ArrayList<SignatureParams>) seals
					.clone();
			int size = sealsClone.size();
			for (int i = 0; i < size; i++) {
				SignatureParams seal = sealsClone.get(i);
				// A seal whose encoded data is null or empty is dropped; a kept seal has its
				// comment configs filtered the same way on encodedTrack.
				if (seal.encodedData == null || seal.encodedData.equals(""))
				{
					seals.remove(seal);
				} else if (seal.comments != null) {
					ArrayList<SignPadConfig> configs  = seal.comments;
					ArrayList<SignPadConfig> configsClone = (ArrayList<SignPadConfig>) configs
							.clone();
					int configSize = configsClone.size();
					for (int j = 0; j < configSize; j++) {
						SignPadConfig configWouldDel = configsClone.get(j);
						String encoded = configWouldDel.encodedTrack;
						if (encoded == null || encoded.equals(""))
							configs.remove(configWouldDel);
					}
				}
			}

            // The removals above act on the list object that getSeals returned, and USignArray is
            // read from getSeals again.
            formInfo.USignArray = cache.getSeals();
            root.EncData = Base64.encodeToString(EncryptEngine.encrypt(formInfo.getJsonStr().getBytes("UTF-8"), binkey), Base64.NO_WRAP);
            root.Digest = new SealDigest();
            root.Digest.Alg = "CRC32";
            root.Digest.Value = Base64Helper.crc32(root.EncData.getBytes());

            return root.getJsonStr();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

	/**
	 * Returns the object's Points field itself, which is null until something sets it.
	 */
	public static PlainData getPointsFromSigObj(SignatureObj signatureObj) {
		return signatureObj.Points;
	}
	
}
