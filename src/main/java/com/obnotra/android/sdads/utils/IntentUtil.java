/*
 * Builds Intents from an optional context and class, an action, flags and a map of extras. It
 * starts an activity only if one resolves, and reads typed extras by a ParamType key. Every
 * newIntent overload passes null for the parts it does not use and calls
 * newIntentWithParamsAndActionAndFlags, which applies each part only when it is present. getParam
 * can read a number that was stored as a string.
 */
package com.obnotra.android.sdads.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.obnotra.android.sdads.global.ParamType;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class IntentUtil {

    /**
     * 安全启动组件的方法
     * 
     * @param context  指定的上下文
     */
    public static boolean safeStart(Context context, Intent intent) {
        // resolveActivity returns null when no activity matches. In that case, or when the context
        // or intent is null, the method returns false instead of letting startActivity throw
        // ActivityNotFoundException.
        if (intent != null
                && context != null
                && intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }
    
    public static Intent newIntentWithUri(String uriData) {
        Intent intent = new Intent();
        // Only the data URI is set; the action and component are left for the caller to add.
        intent.setData(Uri.parse(uriData));
        return intent;
    }

    public static Intent newIntentWithAction(String action) {
        return new Intent(action);
    }
    
    public static Intent newIntent(Context c, Class<?> clazz) {
        return newIntentWithParamsAndActionAndFlags(c, clazz, null,
                null, null);
    }
    
    public static Intent newIntentWithAction(Context c, Class<?> clazz, String action) {
        return newIntentWithParamsAndActionAndFlags(c, clazz, null,
                action, null);
    }
    
    public static Intent newIntentWithFlags(Context c, Class<?> clazz, Integer flags) {
        return newIntentWithParamsAndActionAndFlags(c, clazz, null,
                null, flags);
    }
    
    public static Intent newIntentWithParams(Context c, Class<?> clazz, Map<String, Object> params) {
        return newIntentWithParamsAndActionAndFlags(c, clazz, params,
                null, null);
    }

    public static Intent newIntentWithParamsAndFlags(Context c, Class<?> clazz,
            Map<String, Object> params, Integer flags) {
        return newIntentWithParamsAndActionAndFlags(c, clazz, params,
                null, flags);
    }

    public static Intent newIntentWithParamsAndAction(Context c, Class<?> clazz, Map<String, Object> params,
            String action) {
        return newIntentWithParamsAndActionAndFlags(c, clazz, params,
                action, null);
    }

    /**
     * 创建 Intent 实例并且传入参数
     * 
     * @param clazz
     * @param params
     * @return
     */
    public static Intent newIntentWithParamsAndActionAndFlags(Context c, Class<?> clazz,
            Map<String, Object> params, String action, Integer flags) {
        Intent intent;
        // Without both a context and a class, the intent has no component, so it can only be
        // resolved implicitly.
        if (c == null || clazz == null) {
            intent = new Intent();
        } else {
            intent = new Intent(c, clazz);
        }
        // A null or empty action leaves the intent's action unset.
        if (!StringUtil.isEmpty(action)) {
            intent.setAction(action);
        }
        if (flags != null) {
            // addFlags ORs the value into any flags already set.
            intent.addFlags(flags);
        }

        if (params != null) {
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = params.get(key);
                // Types are checked top-down and the first match wins, so a String takes the
                // String overload even though it is also Serializable. A null value, or a value
                // that is neither Parcelable nor Serializable and not one of the listed types, is
                // dropped silently.
                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (Float) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof Byte) {
                    intent.putExtra(key, (Byte) value);
                } else if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Parcelable) {
                    intent.putExtra(key, (Parcelable) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(key, (Serializable) value);
                } else if (value instanceof Bundle) {
                    intent.putExtra(key, (Bundle) value);
                }
            }
        }

        return intent;
    }

    /**
     * helper function to get params
     * 
     * @param ParamType type
     * @param classOf<T>
     * @return value in intent with specified name
     */
    @SuppressWarnings({ "unchecked" })
    public static <T> T getParam(Intent intent, ParamType type, Class<T> classOf) {
        // If the intent is null or lacks this key, null is returned whatever classOf is.
        final String tag = type.getParam();
        if (intent != null && intent.hasExtra(tag)) {
            T param = null;
            // classOf is compared by identity, so only the exact classes listed here are read. Any
            // other class, such as Boolean.class or a concrete Parcelable type, returns null even
            // when the extra exists.
            if(classOf == Integer.class) {
                Integer value = intent.getIntExtra(tag, -1);
                // -1 with a string extra means "not stored as this type": the string is parsed.
                // A stored -1 is kept. A non-numeric string throws.
                if(value == -1 && intent.getStringExtra(tag) != null) {
                    value = Integer.valueOf(intent.getStringExtra(tag));
                }
                param = (T)value;
            } else if(classOf == Long.class) {
                // The Integer rule of -1 plus a string extra also applies to Long, Float and
                // Double. For example, a string extra "42" read as Long gives the default -1 from
                // getLongExtra, and the string is then parsed to 42L.
                Long value = intent.getLongExtra(tag, -1);
                if(value == -1 && intent.getStringExtra(tag) != null) {
                    value = Long.valueOf(intent.getStringExtra(tag));
                }
                param = (T)value;
            } else if(classOf == Float.class) {
                Float value = intent.getFloatExtra(tag, -1);
                if(value == -1 && intent.getStringExtra(tag) != null) {
                    value = Float.valueOf(intent.getStringExtra(tag));
                }
                param = (T)value;
            } else if(classOf == Double.class) {
                Double value = intent.getDoubleExtra(tag, -1);
                if(value == -1 && intent.getStringExtra(tag) != null) {
                    value = Double.valueOf(intent.getStringExtra(tag));
                }
                param = (T)value;
            } else if(classOf == String.class) {
                param = (T)intent.getStringExtra(tag);
            } else if(classOf == Serializable.class) {
                param = (T)intent.getSerializableExtra(tag);
            } else if(classOf == Parcelable.class) {
                param = (T)intent.getParcelableExtra(tag);
            } else if(classOf == Bundle.class) {
                param = (T)intent.getBundleExtra(tag);
            }
            return param;
        }
        return null;
    }

}
