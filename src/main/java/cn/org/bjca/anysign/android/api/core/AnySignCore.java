/*
 * Keeps one signing session in memory: configuration from the constructor, a merchant serial, the
 * original content, signature and comment definitions, cachets, data attachments and media
 * evidence, all held in an AnySignMemcache. Signatures, comments and data use index spaces offset
 * into Cid values (signatures +200, comments +300, data +500), and every lookup goes by that Cid.
 * A session needs setHintSerial and setOriginalContent before startSignature or startComment can
 * open a dialog, whose confirm listener writes the result back and clears dialogShowing.
 * validateContent then gates getUploadDataGram. reset empties the session for reuse, while destroy
 * also drops initialized so later guarded calls fail with ERROR_API_NOT_INITED.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.util.Base64;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.CertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.util.security.Base64Helper;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.twoscreen.FaceSpan;
import cn.org.bjca.anysign.android.api.core.twoscreen.api.CustomSignature;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

import com.fenvavia.xinshoushu.utils.EncryptEngine;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AnySignCore {
	private Context context;
	private AnySignMemcache memcache;
	ConfigManager configManager;
	CustomSignature signatureDialog;
	private int counter;
	private int flexWidthPx;
	private int flexHeightPx;
	CommentDialog commentDialog;
	/**
	 * True while a signature or comment dialog is open; both start methods refuse a second dialog
	 * while it is set, and SignConfirmListener clears it through package access on cancel, dismiss
	 * or a successful confirm.
	 */
	boolean dialogShowing = false;
	/**
	 * Base sizes passed to ConfigManager.getFlexablePxSize in the constructor; the resulting pixel
	 * sizes are handed to every SignDialog and CommentDialog this core builds.
	 */
	private static final int flexWidthBase = 164;
	private static final int flexHeightBase = 41;
	private int pendingCount;
	private int pendingMode;
	private int signIndex;
	private String tag;
	private boolean initialized = false;
	private boolean contentLoaded = false;
	private boolean hintSet = false;
	/**
	 * Entry whose dialog was opened last; SignConfirmListener reads currentSignature to store the
	 * drawn image and converted sizes.
	 */
	SignatureObj currentSignature = null;
	CommentObj currentComment = null;
	OnSignatureResultListener resultListener;
	/**
	 * Last result sent to resultListener, rebuilt for each success or out-of-memory report.
	 */
	SignResult result = null;
	/**
	 * FaceSpan arrays keyed by comment index (Cid minus 300), passed to CommentDialog; reset and
	 * destroy clear it.
	 */
	SparseArray<FaceSpan[]> signDataArrays;

	/**
	 * Leaves every field unset and initialized false, so the guarded methods return
	 * ERROR_API_NOT_INITED.
	 */
	public AnySignCore() {}

	/**
	 * Clears the ConfigManager buffer so nothing carries over from an earlier instance,
	 * precomputes the dialog pixel sizes and logs a boxed list of missing permissions. Each
	 * permission line is "| " plus the name, padded on the right to 55 characters and closed with
	 * "|". The list is passed to PermissionList even when it is null or empty.
	 */
	protected AnySignCore(Context context) {
		signDataArrays = new SparseArray<FaceSpan[]>();
		this.context = context;
		memcache = new AnySignMemcache();
		configManager = ConfigManager.getInstance(context);
		configManager.clearBuffer();
		flexWidthPx = configManager.getFlexablePxSize(flexWidthBase);
		flexHeightPx = configManager.getFlexablePxSize(flexHeightBase);
		ArrayList<String> unsupportedList = configManager.getUnsupportedPermissions();
		if(unsupportedList != null && unsupportedList.size() != 0) {
			AnySignLogger.w("--------------------------------------------------------");
			String permissionsDes = "";
			AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires permissions:"));
			AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
			AnySignLogger.w("--------------------------------------------------------");
	 	    for(String p : unsupportedList) {
	 	    	permissionsDes += String.format("%-55s|\n", "| " + p);
	 	    }
	 	    AnySignLogger.w(permissionsDes);
	 	    AnySignLogger.w("--------------------------------------------------------");
	 	    AnySignLogger.saveLogIfDebug(permissionsDes , true);
		}
		PermissionList.setUnsupportedList(unsupportedList);
		initialized = true;
	}

	/**
	 * Creates any missing PlainData, CertOID and BioFeature along the chain, then records
	 * fromWhere as evidence while holding the lock on this core. The evidence kind comes from type
	 * alone: images are stored as ID-card-front photos, audio as other sound and video as
	 * active-other video, each with its MIME string. Any other type returns
	 * ERROR_ADD_EVIDENCE_WRONG_TYPE and adds nothing.
	 */
	private int addMediaEvidence(Signature sign, int signerLevel,
			String fromWhere, BioType bioType, DataType type) {
		if(sign.Points == null) {
			sign.Points = new PlainData();
		}
		if(sign.Points.CertOID == null) {
			sign.Points.CertOID = new CertOID();
		}
		if(sign.Points.CertOID.BioFeature == null) {
			sign.Points.CertOID.BioFeature = new BioFeature();
		}
		synchronized (this) {
			switch(type) {
			case IMAGE_JPEG:
				sign.Points.CertOID.BioFeature.addPhotoEvidence(signerLevel, fromWhere, BioType.PHOTO_SIGNER_IDENTITY_CARD_FRONT, "image/jpeg");
				break;
		
			case IMAGE_GIF:
				sign.Points.CertOID.BioFeature.addPhotoEvidence(signerLevel, fromWhere, BioType.PHOTO_SIGNER_IDENTITY_CARD_FRONT, "image/gif");
				break;
		
			case IMAGE_PNG:
				sign.Points.CertOID.BioFeature.addPhotoEvidence(signerLevel, fromWhere, BioType.PHOTO_SIGNER_IDENTITY_CARD_FRONT, "image/png");
				break;
		
			case MEDIA_AU:
				sign.Points.CertOID.BioFeature.addSoundEvidence(signerLevel, fromWhere, BioType.SOUND_SIGNER_OTHER, "media/au");
				break;
		
			case MEDIA_AIFF:
				sign.Points.CertOID.BioFeature.addSoundEvidence(signerLevel, fromWhere, BioType.SOUND_SIGNER_OTHER, "media/aiff");
				break;
		
			case MEDIA_WAVE:
				sign.Points.CertOID.BioFeature.addSoundEvidence(signerLevel, fromWhere, BioType.SOUND_SIGNER_OTHER, "media/wave");
				break;
		
			case MEDIA_MIDI:
				sign.Points.CertOID.BioFeature.addSoundEvidence(signerLevel, fromWhere, BioType.SOUND_SIGNER_OTHER, "media/midi");
				break;
		
			case MEDIA_MP4:
				sign.Points.CertOID.BioFeature.addVideoEvidence(signerLevel, fromWhere, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/mp4");
				break;
		
			case MEDIA_M4V:
				sign.Points.CertOID.BioFeature.addVideoEvidence(signerLevel, fromWhere, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/m4v");
				break;
			case MEDIA_3G2:
				sign.Points.CertOID.BioFeature.addVideoEvidence(signerLevel, fromWhere, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/3g2");
				break;
			case MEDIA_3GP2:
				sign.Points.CertOID.BioFeature.addVideoEvidence(signerLevel, fromWhere, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/3gp2");
				break;
			case MEDIA_3GP:
				sign.Points.CertOID.BioFeature.addVideoEvidence(signerLevel, fromWhere, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/3gp");
				break;
			case MEDIA_3GPP:
				sign.Points.CertOID.BioFeature.addVideoEvidence(signerLevel, fromWhere, BioType.VIDEO_SIGNER_ACTIVE_OTHER, "media/3gpp");
				break;
			default:
				return SignatureAPI.ERROR_ADD_EVIDENCE_WRONG_TYPE;
			}
			return 0;
		}
	}

	private static long zipSingleFile(String zipFileName, String fileName)
			throws Exception {
		File file = new File(fileName);
		byte[] buf = new byte[1024];
		File zipFile = new File(zipFileName);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		ZipEntry entry = new ZipEntry(file.getName());
		entry.setSize(file.length());
		entry.setTime(file.lastModified());
		out.putNextEntry(entry);
		FileInputStream in = new FileInputStream(file);
		BufferedInputStream bi = new BufferedInputStream(in);
		int read;
		while ((read = bi.read(buf, 0, 1024)) != -1) {
			out.write(buf, 0, read);
		}
		bi.close();
		out.close();
		return zipFile.length();
	}

	private static String getMimeType(DataType type) {
		switch(type) {
		case IMAGE_JPEG:
			return "image/jpeg";
	
		case IMAGE_GIF:
			return "image/gif";
	
		case IMAGE_PNG:
			return "image/png";
	
		case MEDIA_AU:
			return "media/au";
	
		case MEDIA_AIFF:
			return "media/aiff";
	
		case MEDIA_WAVE:
			return "media/wave";
	
		case MEDIA_MIDI:
			return "media/midi";
	
		case MEDIA_MP4:
			return "media/mp4";
	
		case MEDIA_M4V:
			return "media/m4v";
		case MEDIA_3G2:
			return "media/3g2";
		case MEDIA_3GP2:
			return "media/3gp2";
		case MEDIA_3GP:
			return "media/3gp";
		case MEDIA_3GPP:
			return "media/3gpp";
		default:
			return "image/png";
		}
	}

	/**
	 * Encodes src as ASCII bytes (characters outside ASCII are replaced), compresses them with
	 * EncryptEngine.zipCompress and returns unwrapped Base64. A null input gives null, and any
	 * exception is printed and also yields null.
	 */
	public static String zipCompressBase64(String src) {
		String result = null;
		if(src == null) {
			return null;
		}
		try {
			byte[] byt = src.getBytes("ASCII");
			byte[] out = EncryptEngine.zipCompress(byt);
			result = new String(Base64.encode(out, Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**	
	 * 设置商户序列号，须不超过20个字符且不含字母。
	 * 
	 * @param hintSerial 商户序列号。
	 * @return 错误码。
	 */
	protected final int setHintSerial(String hintSerial) {
		if(!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		// Checks run in order: null or empty gives ERROR_NULL_CHANNEL, then a length over 20 or
		// any Latin letter gives ERROR_ILLEGAL_CHANNEL. For example "88001234" passes and "88a1"
		// fails on the 'a'.
		if(hintSerial == null || hintSerial.equals("")) {
			return SignatureAPI.ERROR_NULL_CHANNEL;
		}
		if(hintSerial.length() > 20) {
			return SignatureAPI.ERROR_ILLEGAL_CHANNEL;
		}
		// (?i) makes A to Z match as well; digits, punctuation and non-Latin characters pass.
		if(Pattern.compile("(?i)[a-z]").matcher(hintSerial).find()) {
			return SignatureAPI.ERROR_ILLEGAL_CHANNEL;
		}
		memcache.setUserId(hintSerial);
		// validateContent requires this flag, and reset and destroy clear it.
		hintSet = true;
		return 0;
	}

	/**
	 * Replaces the data object that has the same Cid in place, so its list position is kept, or
	 * appends content when no Cid matches.
	 */
	private void putContent(OriginalContent content) {
		ArrayList<DataObj> dataObjs = memcache.getDataObjs();
		int size = dataObjs.size();
		for(int i = 0; i < size; i++) {
			if(dataObjs.get(i).Cid == content.Cid) {
				dataObjs.set(i, content);
				return;
			}
		}

		dataObjs.add(content);
	}

	/**
	 * 获取软件版本
	 * 
	 * @return 软件版本号
	 */
	protected static String getVersion() {
		return "AnySign_V1.3.1_MSPS_2.1.1.28399";
	}

	/**
	 * Checks the session before upload in a fixed order and returns the first failing code. A
	 * required entry without an Image fails with ERROR_GENREQUEST_WRONG_CONFIG. At least one
	 * signed entry whose Cid ContextID.isSingleInput accepts is needed, else
	 * ERROR_GENREQUEST_NULL_SIGN. Finally, any required data object without Data fails with
	 * ERROR_GENREQUEST_WRONG_CONFIG.
	 */
	protected final int validateContent() {
		if(!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if(!hintSet) {
			return SignatureAPI.ERROR_NULL_CHANNEL;
		}
		if(!contentLoaded) {
			return SignatureAPI.ERROR_NULL_ORIGINAL_CONTENT;
		}
		int singleInputNum = 0;
		ArrayList<Signature> pending = memcache.getSignatures();
		// This local hides the pendingCount field and is reused below for the data list size.
		int pendingCount = pending.size();
		for(int i = 0; i < pendingCount; i++) {
			Signature sig = pending.get(i);
			if(sig.Image == null && sig.nessesary)
				return SignatureAPI.ERROR_GENREQUEST_WRONG_CONFIG;
			if(sig.Image != null) {
				if(ContextID.isSingleInput(sig.Cid)) {
					singleInputNum++;
				}
			}
		}
		if(singleInputNum == 0)
			return SignatureAPI.ERROR_GENREQUEST_NULL_SIGN;
		ArrayList<DataObj> dataObjs = memcache.getDataObjs();
		pendingCount = dataObjs.size();
		for(int i = 0; i < pendingCount; i++) {
			DataObj obj = dataObjs.get(i);
			if(obj.Data == null && obj.nessesary)
				return SignatureAPI.ERROR_GENREQUEST_WRONG_CONFIG;
		}
		return 0;
	}

	/**
	 * 为指定签名添加生物特征证据数据。
	 * 
	 * @param signIndex 签名序号。
	 * @param signerLevel 签名人级别。
	 * @param evidence 证据数据。
	 * @param bioType 生物特征类型。
	 * @param type 证据数据类型。
	 * @return 错误码。
	 */
	protected final int addEvidence(int signIndex, int signerLevel, byte[] evidence,
			BioType bioType, DataType type) {
		if(!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		ArrayList<Signature> pending = memcache.getSignatures();
		// 签名的Cid为序号加200
		int cid = signIndex + 200;
		Iterator<Signature> iterator = pending.iterator();
		Signature target = null;
		while(iterator.hasNext()) {
			Signature s = iterator.next();
			if(s.Cid == cid) {
				target = s;
				break;
			}
		}
		if(target == null)
			return SignatureAPI.ERROR_WRONG_SIGNINDEX;
		// Evidence is accepted only while the target has no Image.
		if(target.Image != null)
			return SignatureAPI.ERROR_SIGNATURE_HAVE_CONTENT;
		if(evidence != null && evidence.length > 0) {
			// The evidence bytes travel as Base64 in the fromWhere argument, and the result is
			// addMediaEvidence's code; a null or empty array gives
			// ERROR_ADD_EVIDENCE_NULL_CONTENT.
			return addMediaEvidence(target, signerLevel, Base64Helper.encode(evidence), null, type);
		}
		return SignatureAPI.ERROR_ADD_EVIDENCE_NULL_CONTENT;
	}

	/**
	 * 将数据作为原文暂存在SDK中。
	 * 
	 * @param cid 数据编号。
	 * @param signData 数据内容。
	 * @param type 数据类型。
	 * @return 错误码。
	 */
	protected final int setDataContent(int cid, byte[] signData, DataType type) {
		String format;
		int dataId;
		if(!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}

		// Data objects use Cid offset 500, so cid 3 becomes 503; ContextID.isDataInput decides
		// whether that Cid is allowed.
		dataId = cid + 500;

		// Unlisted types fall back to image/png.
		switch(type) {
		case IMAGE_JPEG:
			format = "image/jpeg";
			break;

		case IMAGE_GIF:
			format = "image/gif";
			break;

		case IMAGE_PNG:
			format = "image/png";
			break;

		case MEDIA_AU:
			format = "media/au";
			break;

		case MEDIA_AIFF:
			format = "media/aiff";
			break;

		case MEDIA_WAVE:
			format = "media/wave";
			break;

		case MEDIA_MIDI:
			format = "media/midi";
			break;

		case MEDIA_MP4:
			format = "media/mp4";
			break;

		case MEDIA_M4V:
			format = "media/m4v";
			break;
		case MEDIA_3G2:
			format = "media/3g2";
			break;
		case MEDIA_3GP2:
			format = "media/3gp2";
			break;
		case MEDIA_3GP:
			format = "media/3gp";
			break;
		case MEDIA_3GPP:
			format = "media/3gpp";
			break;
		default:
			format = "image/png";
			break;
		}

		if(ContextID.isDataInput(dataId)) {
			ArrayList<DataObj> dataObjs = memcache.getDataObjs();
			int size = dataObjs.size();

			for(int i = 0; i < size; i++) {

				// An existing object keeps its nessesary flag and only receives new data and a new
				// format.
				if(dataObjs.get(i).Cid == dataId) {
					dataObjs.get(i).Data = android.util.Base64.encodeToString(signData, android.util.Base64.NO_WRAP);
					dataObjs.get(i).Format = format;
					return 0;
				}
			}

			DataObj dataObj = new DataObj();
			dataObj.Cid = dataId;
			dataObj.Format = format;
			// New objects are marked required, which validateContent checks.
			dataObj.nessesary = true;
			dataObj.Data = android.util.Base64.encodeToString(signData, android.util.Base64.NO_WRAP);
			dataObjs.add(dataObj);
			return 0;
		} else {
			return SignatureAPI.ERROR_ADDPHOTO_WRONG_INDEX;
		}
	}

	/**
	 * Opens the drawing dialog for one signature. The guards return in order: not initialized, no
	 * original content, a dialog already open, and no entry at the signature Cid. The entry's own
	 * CustomSignature is used when set; otherwise a SignDialog is built from the shared config and
	 * pixel sizes.
	 */
	protected final int startSignature(int signIndex) {
		if(!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}

		if(!contentLoaded)
			return SignatureAPI.ERROR_NULL_ORIGINAL_CONTENT;

		if(dialogShowing)
			return SignatureAPI.ERROR_DIALOG_IS_REPEAT_CALL;
		currentSignature = null;
		ArrayList<Signature> pending = memcache.getSignatures();
		// signIndex now holds the Cid, so index 1 becomes 201; results and the listener subtract
		// 200 to report the caller's index.
		signIndex = signIndex + 200;
		for(Signature s : pending) {
			if(s.Cid == signIndex) {
				currentSignature = (SignatureObj)s;
				break;
			}
		}
		if(currentSignature == null)
			return SignatureAPI.ERROR_WRONG_SIGNINDEX;
		if(currentSignature.customSignature != null) {
			signatureDialog = currentSignature.customSignature;
		} else {
			signatureDialog = new SignDialog(context, currentSignature, configManager, flexWidthPx, flexHeightPx);
		}
		try {
			signatureDialog.display();
		} catch (Throwable e) {
			String err = e.getMessage();
			if(err != null) {
				AnySignLogger.w_full(err);
			}
			// An OutOfMemoryError while showing is also reported to the listener with 31000404. A
			// dialog that failed to show is not marked showing, so a later call can open one.
			if(e instanceof OutOfMemoryError && resultListener != null) {
				result = new SignResult();
				result.signIndex = signIndex - 200;
				result.signType = SignatureType.SIGN_TYPE_SIGN;
				result.resultCode = SignatureAPI.ERROR_OUT_OF_MEMORY;
				resultListener.onSignResult(result);
			}
			return SignatureAPI.ERROR_OUT_OF_MEMORY;
		}
		// The listener carries the caller's index, not the Cid, and is what later clears
		// dialogShowing.
		signatureDialog.setOnConfirmListener(new SignConfirmListener(
				this,
				signIndex - 200
				));
		dialogShowing = true;
		return 0;
	}

	/**
	 * A null context is ignored; otherwise this core and the ConfigManager both switch to it, so
	 * dialogs opened afterwards use the new context.
	 */
	protected final void setContext(Context ctx) {
		if(ctx != null) {
			this.context = ctx;
			configManager.setContext(ctx);
		}
	}

	/**
	 * Follows the same flow as startSignature for comments at Cid signIndex+300, but always uses a
	 * CommentDialog. Its type comes from the comment's mass_dlg_type and its FaceSpan array from
	 * signDataArrays, which yields null when nothing is stored for that index.
	 */
	protected final int startComment(int signIndex) {
		if(!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if(!contentLoaded)
			return SignatureAPI.ERROR_NULL_ORIGINAL_CONTENT;
		if(dialogShowing)
			return SignatureAPI.ERROR_DIALOG_IS_REPEAT_CALL;
		currentComment = null;
		ArrayList<Signature> pending = memcache.getSignatures();
		signIndex = signIndex + 300;
		for(Signature s : pending) {
			if(s.Cid == signIndex) {
				currentComment = (CommentObj)s;
				break;
			}
		}
		if(currentComment == null)
			return SignatureAPI.ERROR_WRONG_SIGNINDEX;
		commentDialog = new CommentDialog(
				currentComment.mass_dlg_type,
				context,
				currentComment,
				configManager,
				signDataArrays.get(signIndex - 300),
				flexWidthPx, flexHeightPx);
		try {
			commentDialog.show();
		} catch (Throwable e) {
			String err = e.getMessage();
			if(err != null) {
				AnySignLogger.w_full(err);
			}
			// Only OutOfMemoryError is reported to the listener, tagged as a comment with the
			// caller's index; other failures return the same code silently.
			if(e instanceof OutOfMemoryError && resultListener != null) {
				result = new SignResult();
				result.signIndex = signIndex - 300;
				result.signType = SignatureType.SIGN_TYPE_COMMENT;
				result.resultCode = SignatureAPI.ERROR_OUT_OF_MEMORY;
				resultListener.onSignResult(result);
			}
			return SignatureAPI.ERROR_OUT_OF_MEMORY;
		}
		commentDialog.setOnConfirmListener(new CommentConfirmListener(
				this,
				signIndex - 300
				));
		dialogShowing = true;
		return 0;
	}

	/**
	 * 添加签名对象。
	 * 
	 * @param sig 签名对象。
	 * @return 错误码。
	 */
	protected final int addSignature(SignatureObj sig) {
		if(!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if(sig.Signer == null)
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER;
		if(sig.SignRule == null)
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE;
		if(ContextID.isSingleInput(sig.Cid + 200)) {
			ArrayList<Signature> sigList = memcache.getSignatures();
			sig.Cid = sig.Cid + 200;
			int size = sigList.size();
			for(int i = 0; i < size; i++) {
				if(sigList.get(i).Cid == sig.Cid) {
					sigList.set(i, sig);
					return 0;
				}
			}
			sigList.add(sig);
			return 0;
		} else {
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
		}
	}

	/**
	 * 添加批注对象。
	 * 
	 * @param comment 批注对象。
	 * @return 错误码。
	 */
	protected final int addComment(CommentObj comment) {
		if(!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if(comment.Signer == null)
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNER;
		if(comment.SignRule == null)
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_NULL_SIGNRULE;
		int massId = comment.Cid + 300;
		if(ContextID.isMassInput(massId)) {
			ArrayList<Signature> sigList = memcache.getSignatures();
			comment.Cid = massId;
			int size = sigList.size();
			for(int i = 0; i < size; i++) {
				if(sigList.get(i).Cid == comment.Cid) {
					sigList.set(i, comment);
					return 0;
				}
			}
			sigList.add(comment);
			return 0;
		} else {
			return SignatureAPI.ERROR_SIGNATURE_CONFIG_WRONG_INDEX;
		}
	}

	/**
	 * 添加印章对象。
	 * 
	 * @param cachet 印章对象。
	 * @return 错误码。
	 */
	protected final int addCachet(CachetObj cachet) {
		if(!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if(cachet == null) {
			return SignatureAPI.ERROR_ILLEGAL_CACHET;
		}
		memcache.getCachets().add(cachet);
		return 0;
	}

	/**
	 * 设置签名原文，只能设置一次。
	 * 
	 * @param content 签名原文。
	 * @return 错误码。
	 */
	protected final int setOriginalContent(OriginalContent content) {
		if(!initialized) {
			return SignatureAPI.ERROR_API_NOT_INITED;
		}
		if(contentLoaded) {
			return SignatureAPI.ERROR_ORIGINAL_ALREADY_SET;
		}
		if(content != null) {
			memcache.setTaskId(content.getTaskId());
			putContent(content);
		} else {
			return SignatureAPI.ERROR_NULL_ORIGINAL_CONTENT;
		}
		contentLoaded = true;
		return 0;
	}

	/**
	 * Returns null whenever validateContent fails and drops its error code; call validateContent
	 * directly to learn the reason.
	 */
	protected final Object getUploadDataGram() {
		if(validateContent() != 0)
			return null;
		return GenUtil.getMSPSUploadDataGram(context, configManager, memcache);
	}

	/**
	 * reset and destroy clear this, so it must be set again for each session.
	 */
	protected final void setResultListener(OnSignatureResultListener listener) {
		resultListener = listener;
	}

	/**
	 * Empties the session but keeps initialized, configManager and context, so a new session can
	 * start with setHintSerial and setOriginalContent. dialogShowing and signatureDialog are left
	 * as they are.
	 */
	protected final void reset() {
		memcache.clearAll();
		signDataArrays.clear();
		configManager.setBitmapBuffer(null);
		configManager.setHintSerial(null);
		contentLoaded = false;
		this.hintSet = false;
		currentSignature = null;
		currentComment = null;
		resultListener = null;
	}

	/**
	 * Does what reset does, then also clears initialized and context and recycles the
	 * ConfigManager; afterwards every guarded method returns ERROR_API_NOT_INITED.
	 */
	protected final void destroy() {
		initialized = false;
		contentLoaded = false;
		this.hintSet = false;
		memcache.clearAll();
		signDataArrays.clear();
		configManager.setBitmapBuffer(null);
		configManager.setHintSerial(null);
		currentSignature = null;
		currentComment = null;
		resultListener = null;
		context = null;
		if(configManager != null) {
			configManager.recycle();
		}
		
	}
}
