package cn.org.bjca.anysign.gson;

import cn.org.bjca.anysign.json.annotation.ExportedField;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Builder over com.google.gson.GsonBuilder with the two steps GsonUtil uses.
 */
public final class GsonBuilder {
	private final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();

	/**
	 * Keeps only fields marked with ExportedField.
	 */
	public GsonBuilder excludeFieldsWithoutExportedField() {
		builder.setExclusionStrategies(new ExclusionStrategy() {
			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				// This needs the annotation to be kept at runtime, which ExportedField's RUNTIME
				// retention provides.
				return f.getAnnotation(ExportedField.class) == null;
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				// Whole classes are never skipped; only unmarked fields are.
				return false;
			}
		});
		return this;
	}

	/**
	 * Writes characters such as '=' and '<' as they are, not as unicode escapes.
	 */
	public GsonBuilder disableHtmlEscaping() {
		builder.disableHtmlEscaping();
		return this;
	}

	public Gson create() {
		return new Gson(builder.create());
	}
}
