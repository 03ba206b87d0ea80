/*
 * Turns an object graph into JSON by reflection, and also acts as a shared depth holder that
 * notifies weakly held listeners. toJson is the entry point: it handles the depth limit, null,
 * lists and some arrays, and otherwise reflects methods and fields through dumpMembers.
 * dumpMembers sends each member value through toJsonValue, which builds a child dumper one level
 * deeper. The four fields hold different types depending on the constructor, so a method works
 * only on instances built by the constructor whose types it casts to.
 */
package vellero;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import app.core.l0_2;

import dispatch.Dispatcher;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reflection.DumpOptions;
import reflection.MemberKind;
import reflection.ReflectedMember;

@SuppressWarnings("ALL")
public final class ObjectDumper {
	/**
	 * In the dumping constructor this holds the dumped object. In the Context constructor it is a
	 * bare lock that getDepth and setDepth synchronize on.
	 */
	public final Object value;
	public final Object options;
	/**
	 * Holds a CopyOnWriteArrayList of WeakReferences in the Context constructor and a Dispatcher
	 * in the dumping one. Because the list is copy-on-write, setDepth can remove entries while
	 * iterating.
	 */
	public final Object listeners;
	public int depth;

	public final int getDepth(){ synchronized(this.value){ return this.depth; } }
	
	public static void setDepth(int depth, ObjectDumper dumper){
		Object lock = dumper.value;
		int d = depth;
		// An unchanged depth returns without notifying anyone. Listeners are called after the lock
		// is released, so listener code never runs while it is held.
		synchronized(lock){ if(dumper.depth != d){ dumper.depth = d; } else { return; } }
		Iterator iterator = ((CopyOnWriteArrayList)dumper.listeners).iterator();
		while(iterator.hasNext()){
			Reference reference = (WeakReference)iterator.next();
			a4.w_2 listener = (a4.w_2)reference.get();
			// A cleared reference means its listener was collected, so that entry is removed
			// instead of called.
			if(listener != null){
				listener.a(d);
			} else {
				((CopyOnWriteArrayList)dumper.listeners).remove(reference);
			}
		}
	}
	
	public ObjectDumper(Context context){
		this.value = new Object();
		this.options = new Handler(Looper.getMainLooper());
		this.listeners = new CopyOnWriteArrayList();
		this.depth = 0;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new l0_2(this), filter);
    }
		
	public static ObjectDumper obj;
	/**
	 * Creates the shared instance lazily. Only the Context from the first call is used, and later
	 * Contexts are ignored.
	 */
	public static synchronized ObjectDumper getInstance(Context context){
		if(obj == null){ ObjectDumper objectDumper = new ObjectDumper(context); obj = objectDumper; }
		return obj;
	}

	/**
	 * collapse becomes this dumper's depth. options and dispatcher are passed unchanged to every
	 * child dumper.
	 */
	public ObjectDumper(Object value, int collapse, DumpOptions options, Dispatcher dispatcher){
		this.value = value;
		this.depth = collapse;
		this.options = options;
		this.listeners = dispatcher;
	}
	
	/**
	 * null becomes the string NULL, boxed primitives, CharSequences and Buffers become their
	 * toString, and anything else is dumped by a child one level deeper.
	 */
	public final Object toJsonValue(Object obj){
		if(obj == null){
			String payload = "NULL";
			return payload;
		}
		boolean isWrapperType = obj instanceof Integer || obj instanceof Byte || obj instanceof Long || obj instanceof Float || obj instanceof Double || 
		obj instanceof BigDecimal || obj instanceof BigInteger || obj instanceof Character || obj instanceof CharSequence || obj instanceof Boolean ||
		obj instanceof Short || obj instanceof Buffer;
		if(isWrapperType){
			String payload = obj.toString();
			return payload;
		}
		Class clazz = value.getClass();	
			
		// isInstance matches any object of the dumped value's class or a subclass, not just the
		// same instance.
		boolean isSelf = clazz.isInstance(obj);
		if(isSelf){
			String payload = "SELF";
			return payload; 
		}
		
		int d = depth + 1;
		DumpOptions opts = (DumpOptions)options;
		// For example, maxDepth 3 at depth 2 gives d = 3, so no child is built and the error
		// object records 2, not d.
		if(d >= opts.maxDepth){
			JSONObject json;
			try {
				json = new JSONObject().put("ERROR_REACHED_MAX_RECURSION", depth);
			} catch (JSONException ignored){ json = new JSONObject(); }
			JSONObject obj2 = json;
			return obj2;
		}
			
		
		String simpleName = obj.getClass().getSimpleName();		
		JSONObject json = new JSONObject();
		// The child's whole JSON is keyed by the value's simple class name.
		ObjectDumper objectDumper = new ObjectDumper(obj, depth + 1, opts, (Dispatcher)listeners);
		JSONObject jsonMembers2 = objectDumper.toJson();
			
		JSONObject jsonMembers = jsonMembers2;
		JsonUtils.put(json, simpleName, jsonMembers);
		return json;
	}	
	
	/**
	 * Splits readable members into static and instance buckets keyed by member name.
	 */
	public final JSONObject dumpMembers(Object[] members, Object value, DumpOptions opts){
		JSONObject staticMembers = new JSONObject();
		JSONObject memberMembers = new JSONObject();
		int start = 0;
		int count = members.length;
		int i = start;
		int iLoop = count;
		
		// state 1 walks the members, state 2 ends the loop
		int state = 1;
		// An empty members array goes straight to state 2, which yields empty buckets.
		if(i >= iLoop){ state = 2; }
		while(state == 1){
			ReflectedMember reflectMember = new ReflectedMember(members[i], value, (Dispatcher)listeners);
			if(reflectMember.isReadable()){
				boolean include = true;
				// Methods that need parameters are skipped; fields are never filtered here.
				if(opts.noArgMethodsOnly){
					if(reflectMember.kind == MemberKind.METHOD){
						Method m = (Method)members[i];
						Class[] types = m.getParameterTypes();
					
						if(types.length != 0){ include = false; }
					}
				}
				if(include){
					JSONObject bucket;
					if(reflectMember.isStatic){
						bucket = staticMembers;
					} else {
						bucket = memberMembers;
					}
					Object memberJson = toJsonValue(reflectMember.value);
					Object json = memberJson;

					JsonUtils.put(bucket, reflectMember.name, json);
				
				}
			}
			if(state == 1){ i = i + 1; if(i >= iLoop){ state = 2; } }
		}
		
		JSONObject result = new JSONObject();
		// Static members are still read when includeStatic is false; only their bucket is left
		// out. The "member" key is always present.
		if(opts.includeStatic){
			JsonUtils.put(result, "static", staticMembers);
		}
		JsonUtils.put(result, "member", memberMembers);
		return result;
	}	

	public final JSONObject toJson(){
		// options must be a DumpOptions, so only instances from the dumping constructor can be
		// dumped.
		DumpOptions opts = (DumpOptions)options;
		int current = this.depth;
		int maxDepth = opts.maxDepth;
		// The strict > lets a dumper at exactly maxDepth still dump, while toJsonValue already
		// refuses to create children at that depth.
		if(current > maxDepth){
			JSONObject json;
			try { json = new JSONObject().put("ERROR_REACHED_MAX_RECURSION", this.depth); } catch (JSONException ignored){ json = new JSONObject(); }
			JSONObject result = json;
			return result;
		}
		Object value = this.value;
		if(value == null){
			JSONObject result = new JSONObject();
			return result;
		}
		// Depth prefix; built but never used.
		{
			StringBuilder sb = new StringBuilder();
			int pad = current;
		
			sb.append("[");
			sb.append(this.depth);
			sb.append("/");
			sb.append(maxDepth);
			sb.append("] ");
			if(pad > 0){
				char pc = ' ';
				for(int i = 0; i < pad; i += 1){ sb.append(pc); }
			}
		}
		{
			Object obj = value;
			// Other primitive arrays, such as long[] or byte[], do not match here and go through
			// reflection.
			boolean isObjectArray = obj instanceof List || obj instanceof Object[] || obj instanceof int[] ||
			obj instanceof float[] || obj instanceof double[] || obj instanceof String[];
			if(isObjectArray){
				Object array = value;
				Dispatcher dispatcher = (Dispatcher)listeners;
				JSONArray json = new JSONArray();
				JSONObject r4;
				if(array instanceof int[]){
					StringBuilder intValues = new StringBuilder();
					// Values are space-separated and trimmed: {1, 2, 3} gives "1 2 3", and an
					// empty array gives an empty string.
					for(int iValue : (int[])array){ intValues.append(iValue).append(" "); }
					r4 = new JSONObject();
					JsonUtils.put(r4, "intValues", intValues.toString().trim());
				} else if(array instanceof float[]){
					StringBuilder floatValues = new StringBuilder();
					for(float fValue : (float[])array){ floatValues.append(fValue).append(" "); }
					r4 = new JSONObject();
					JsonUtils.put(r4, "floatValues", floatValues.toString().trim());
				} else if(array instanceof String[]){
					StringBuilder stringValues = new StringBuilder();
					for(String sValue : (String[])array){ stringValues.append(sValue).append(" "); }
					r4 = new JSONObject();
					JsonUtils.put(r4, "stringValues", stringValues.toString().trim());
				} else if(array instanceof double[]){
					StringBuilder doubleValues = new StringBuilder();
					for(double wValue : (double[])array){ doubleValues.append(wValue).append(" "); }
					r4 = new JSONObject();
					JsonUtils.put(r4, "doubleValues", doubleValues.toString().trim());
				} else {
					if(array instanceof Object[]){
						// Arrays.asList gives a List view, so Object[] and List share the loop
						// below.
						array = Arrays.asList((Object[])array);
					}
					for(Object objElem : (List)array){
						Object listValue = (Object)objElem;
						JSONObject dumper = new JSONObject();
						// List elements keep this dumper's depth, so nesting through lists does
						// not count toward maxDepth; a null element is keyed as "NULL".
						JSONObject valueJson2 = new ObjectDumper(listValue, this.depth, opts, dispatcher).toJson();
						JSONObject jsonMembers = valueJson2;
						// A null element's child returns an empty object. Boxed or String elements
						// are reflected by toJson rather than printed through toString as
						// toJsonValue would.
						JsonUtils.put(dumper, listValue == null ? "NULL" : listValue.getClass().getSimpleName(), jsonMembers);				
						json.put(dumper);
					}
					r4 = new JSONObject();
					JSONArray jsonList = json;
					JsonUtils.put(r4, "listValues", jsonList);
				}
				return r4;
			}
		}
			
		Class clazz = value.getClass();

		// publicMembers selects public members, inherited ones included. Otherwise every member
		// declared on the class itself is used, whatever its access.
		Method[] methods = opts.publicMembers ? clazz.getMethods() : clazz.getDeclaredMethods();
		Field[] fields = opts.publicMembers ? clazz.getFields() : clazz.getDeclaredFields();
		JSONObject json = new JSONObject();
		Object methodsJson = dumpMembers(methods, value, opts);
		JsonUtils.put(json, "methods", methodsJson);		
		
		Object fieldsJson = dumpMembers(fields, value, opts);
		JsonUtils.put(json, "fields", fieldsJson);
		return json;
	}

	public ObjectDumper(int depth, String options, ArrayList list, byte[] value){
		this.depth = depth;
		this.options = options;
		// A null list becomes an empty list; otherwise the caller's list is wrapped as a read-only
		// view.
		this.listeners = list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
		this.value = value;
	}

	public ObjectDumper(j3.r_2 options, j3.w_2 listeners, IOException value, int depth){
		this.options = options;
		this.listeners = listeners;
		this.value = value;
		this.depth = depth;
	}
}
