/*
 * Collects one SIM's configuration (MCC, MNC, service provider, carrier ids, group id level 1,
 * APN, slot, subscription, state, roaming and SIM type) into an object that a constructor fills
 * once and that is then only read. Each constructor is its own data path: a single-SIM path on the
 * shared TelephonyManager, an SDK 28 path through a per-subscription TelephonyManager, an SDK 22
 * path that falls back to reflective per-slot TelephonyManager calls, and two that take values
 * directly. Fields start at not-performed codes and are overwritten with read values or with error
 * codes. toArrayString emits eleven of these values in a fixed order.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

class TU_SIM_Config {
    /**
     * Service-provider method names are tried in this order, and getSimSpReflection keeps the
     * first non-empty result.
     */
    private static final String[] SIMSPMethods = {"getSimOperatorNameForPhone", "getSimOperatorNameForSubscription"};
    private static final String TAG = "TU_SIM_Config";
    /**
     * Method names are tried in this order for the combined MCC and MNC string, and
     * getSimMccMncReflection splits the first non-empty result.
     */
    private static final String[] MCCMNCmethods = {"getSimOperatorNumericForPhone", "getSimOperator", "getSimOperatorNumeric"};
	/**
	 * String and id fields start at the not-performed code, while failed reads elsewhere write the
	 * error code instead.
	 */
	private String mcc = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
	private String mnc = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
	private String serviceProvider = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int carrierId = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int specificCarrierId = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String specificCarrierName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String groupIdLevel1 = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    /**
     * -1 marks a slot or subscription id that was not supplied; the single-SIM constructor sets
     * slot 0 but leaves subId at -1.
     */
    private int slotID = -1;
	private String apn = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
	@SuppressLint("InlinedApi")
	private int subId = -1;
    private boolean hasReadPhonePermission = false;
	/**
	 * 0 equals TelephonyManager.SIM_STATE_UNKNOWN, which isSIMPresent treats as no SIM.
	 */
	private int simState = 0;
	private int simServiceType = 0;
    /**
     * Stays -1 until a SubscriptionInfo supplies the data-roaming setting.
     */
    private int dataRoaming = -1;
    private int simType = SIM_TYPE.SIM_TYPE_UNKNOWN.getValue();

    public TU_SIM_Config() {
    }

	private String getAPN(Context context, boolean isActiveState, int subId, int simState) {
		if (isSDKBelowOrSimState30(isActiveState, subId, simState)) return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();

		String carrier = isValid(subId, isActiveState);
        String queryScope = T_StaticDefaultValues.getDefaultErrorCodeString();

		Cursor apnCursor = null;
		try {
			Uri carriers = Uri.parse("content://telephony/carriers/preferapn");
			// isValid gives an empty suffix for subId -1 or an inactive flag, so the single-SIM
			// constructor queries with an empty segment.
			carriers = Uri.withAppendedPath(carriers, carrier);
			apnCursor = context.getContentResolver().query(carriers, new String[] { "apn" }, null, null, null);

			if (apnCursor != null && apnCursor.moveToFirst()) {
				queryScope = apnCursor.getString(apnCursor
						.getColumnIndex("apn"));
                // A null or empty column value is treated like a failed read.
                if (queryScope == null || "".equals(queryScope)) {
                    queryScope = T_StaticDefaultValues.getDefaultErrorCodeString();
                }
			}
		} catch (Exception ignored) {
		} finally {
			// Runs on every path, including a null cursor or a thrown query, so the cursor always
			// reaches closeCursor.
			TUDBUtilityFunctions.closeCursor(apnCursor);
		}

        return queryScope;
    }

	/**
	 * Reads group id level 1 for a slot by reflectively calling getGroupIdLevel1(int) on the
	 * manager, then passes the raw value through getValidGroupIdLevel1. A null manager gives the
	 * error code without any call.
	 */
	private String getGroupIdLevel1ForSlot(TelephonyManager tm, int idx) {
        String groupIdLevel1Str = T_StaticDefaultValues.getDefaultErrorCodeString();
        if(null != tm) {
            String opName;
            try {
                opName = getOutput(tm, "getGroupIdLevel1", idx);
            } catch (Exception ex) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error#3 while obtaining SIM config for Slot:" + idx, ex);
                return T_StaticDefaultValues.getDefaultErrorCodeString();
            }
            groupIdLevel1Str = TUConnectionInformation.getValidGroupIdLevel1(opName);
        }

		return groupIdLevel1Str;
	}

    /**
     * Invokes a public no-argument method by name and unboxes its Integer result. Any failure,
     * including a null result or a non-Integer return, is logged and gives -1.
     */
    public static int getIntReflection(Class<?> telClass, String method, Object telServiceObject) {
        try {
            Method getSabReflection = telClass.getMethod(method);
            return (Integer) getSabReflection.invoke(telServiceObject);
        } catch (NoSuchMethodException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "NoSuchMethodException in " + method + " Reflection method.", e);
        } catch (IllegalAccessException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "IllegalAccessException in " + method + " Reflection method.", e);
        } catch (InvocationTargetException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "InvocationTargetException in " + method + " Reflection method.", e);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Exception in " + method + " Reflection method.", e);
        }

        return -1;
    }

    /**
     * Invokes the named public one-int method on the manager's runtime class with the slot index
     * and returns its toString, or null for a null result. Reflection failures are thrown to the
     * caller rather than logged.
     */
    public static String getOpByReflection(TelephonyManager tm, String predictedMethodName, int slotID) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        String result = null;
        Method method = Class.forName(tm.getClass().getName()).getMethod(predictedMethodName, int.class);
        if (method != null) {
            Object output = method.invoke(tm, slotID);
            if (output != null) {
                result = output.toString();
            }
        }
        return result;
    }

    /**
     * Scans the manager's public methods for one named selectedMethod with exactly one int
     * parameter, then invokes it through getOpByReflection. For example, getOutput(tm,
     * "getGroupIdLevel1", 1) calls tm.getGroupIdLevel1(1) when that overload exists. The result is
     * null when no such overload exists or when either step fails, and failures are only logged.
     */
    public static String getOutput(TelephonyManager tm, String selectedMethod, int slotID) {

        String methodToInvoke = null;
        String result = null;

        try {
            Class classInstance = Class.forName(tm.getClass().getName());
            for (Method method : classInstance.getMethods()) {
                String method_name = method.getName();
                if (method_name.equals(selectedMethod)) {
                    Class<?>[] params = method.getParameterTypes();
                    if (params.length == 1) {
                        // The primitive int type reports its name as "int", so overloads taking
                        // Integer or long are skipped.
                        if (params[0].getName().equals("int")) {
                            methodToInvoke = method_name;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error in reflection method getOutput.", ex);
        }

        if (methodToInvoke != null) {
            try {
                result = getOpByReflection(tm, methodToInvoke, slotID);
            } catch (Exception ex) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error in reflection method getOpByReflection.", ex);
            }

        }
        return result;
    }

	/**
	 * Tries each MCCMNCmethods entry until one returns a non-empty string, then splits it after
	 * the third character, so "310260" gives {"310", "260"}. A result of three characters or
	 * fewer, or no result at all, gives two error codes. The returned array always has two
	 * elements.
	 */
	private String[] getSimMccMncReflection(TelephonyManager tm, int slotIdx) {
		String opName;
		try {
			opName = null;
			for (String method : MCCMNCmethods) {
				opName = getOutput(tm, method, slotIdx);
				if (opName != null && opName.length() > 0) {
					break;
				}
			}
			final String SP = (opName != null && opName.length() > 3) ? opName.substring(0, 3) : T_StaticDefaultValues.getDefaultErrorCodeString();
			final String simCode = (opName != null && opName.length() > 3) ? opName.substring(3) : T_StaticDefaultValues.getDefaultErrorCodeString();
            return  new String[]{SP, simCode};
        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error#1 while obtaining SIM config for Slot:" + slotIdx, ex);
            return  new String[]{T_StaticDefaultValues.getDefaultErrorCodeString(), T_StaticDefaultValues.getDefaultErrorCodeString()};
		}
    }

	/**
	 * Returns the first non-empty name from the SIMSPMethods calls for the slot, or the error code
	 * when every call gives null or an empty string.
	 */
	private String getSimSpReflection(TelephonyManager tm, int slotIdx) {
		String opName;
		try {
			opName = null;
			for (String method : SIMSPMethods) {
				opName = getOutput(tm, method, slotIdx);
				if (opName != null && opName.length() > 0) {
					break;
				}
			}
			if (opName != null && !opName.equals("")) {
				return opName;
			}
			return T_StaticDefaultValues.getDefaultErrorCodeString();
		} catch (Exception ex) {
			TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error#2 while obtaining SIM config for Slot:" + slotIdx, ex);
			return T_StaticDefaultValues.getDefaultErrorCodeString();
		}
	}

	/**
	 * Below SDK 29 the integer getters are used, so leading zeros are lost: an MNC of 01 is stored
	 * as "1". From SDK 29 the string getters are used and their results pass through
	 * validateMccMncFormat.
	 */
	private void initializeMCCMNC(SubscriptionInfo si) {
		if (Build.VERSION.SDK_INT <= 28) {
			this.mcc = String.valueOf(si.getMcc());
			this.mnc = String.valueOf(si.getMnc());
		} else {
			this.mcc = TUUtilityFunctions.validateMccMncFormat(si.getMccString());
			this.mnc = TUUtilityFunctions.validateMccMncFormat(si.getMncString());
		}
	}

	/**
	 * Compares only mcc, mnc, service provider and SIM state; carrier ids, APN, slot and subId are
	 * ignored. A null argument throws NullPointerException. This overloads Object.equals rather
	 * than overriding it, so collections and calls typed as Object do not reach it.
	 */
	public boolean equals(TU_SIM_Config other){
		return (this.mcc.equals(other.getMcc())  &&
				this.mnc.equals(other.getMnc())  &&
				this.serviceProvider.equals(other.getServiceProvider()) &&
				this.simState == other.getSimState() );
	}

	/**
	 * Commas in the stored value become underscores. toArrayString reads through these getters,
	 * while toString uses the raw fields.
	 */
	public String getApn() {
		return apn.replaceAll(",", "_");
	}

	public String getServiceProvider() {
		return serviceProvider.replaceAll(",", "_");
	}

    public String getSpecificCarrierName() {
        return specificCarrierName.replaceAll(",", "_");
    }

    /**
     * True when mnc parses to a non-negative integer. A placeholder code counts as inactive only
     * if it parses as a negative number, and a non-numeric mnc makes parseInt throw
     * NumberFormatException.
     */
    public boolean isActiveState() {
        return Integer.parseInt(this.mnc) >= 0;
    }

	/**
	 * Emits eleven values in this fixed order, so inserting or moving an entry shifts the position
	 * of every later value in the output.
	 */
	public String toArrayString() {
		Object[] array = { getServiceProvider(), getMcc(), getMnc(), getSimState(), getSimServiceType(), getCarrierId(), getGroupIdLevel1(), getSpecificCarrierId(), getSpecificCarrierName(), getApn(), getSimType() };
		return TUUtilityFunctions.getArrayAsArrayString(array);
	}

	@Override
	public String toString() {
		return "SlotID: " + this.slotID + " SP: " + this.serviceProvider + " mcc|mnc: " + this.mcc +"|"+this.mnc + " SubID: " + this.subId + " SIM_STATE: " + this.simState + " SERVICE_TYPE: " + this.simServiceType + " APN: " + this.apn;
	}

	/**
	 * Sets only the slot and SIM state; every other field keeps its not-performed or -1 default.
	 */
	public TU_SIM_Config(int simState, int slotID) {
		this.slotID = slotID;
		this.simState = simState;
	}

	/**
	 * Single-SIM path using the shared TelephonyManager, which is null when its lookup throws; the
	 * TUConnectionInformation helpers then receive null. The slot is forced to 0 and subId stays
	 * -1. With a null manager simState stays 0 (unknown), so getAPN returns the not-performed
	 * code.
	 */
	@SuppressLint({ "MissingPermission", "NewApi" })
	public TU_SIM_Config(Context context, boolean isActiveState){
        TelephonyManager tm = null;
        try {
            tm = TUTelephonyManager.getInstance().getTelephonyManager();
        } catch (TUTelephonyManagerException ignored) {
        }

        String[] mcc_mnc = TUConnectionInformation.getSIMMCCandMNC(context, tm);
		this.mcc = TUUtilityFunctions.validateMccMncFormat(mcc_mnc[0]);
		this.mnc = TUUtilityFunctions.validateMccMncFormat(mcc_mnc[1]);
		this.serviceProvider = TUConnectionInformation.getSIMServiceProvider(tm);
		this.hasReadPhonePermission = isActiveState;
        this.carrierId = TUConnectionInformation.getCarrierId(tm, false, 28);
        this.specificCarrierId = TUConnectionInformation.getCarrierId(tm, true, 29);
        this.specificCarrierName = TUConnectionInformation.getSpecificCarrierName(tm);
        this.groupIdLevel1 = TUConnectionInformation.getGroupIdLevel1(tm, isActiveState);
        this.slotID = 0;
		this.simType=  SIM_TYPE.SIM_TYPE_NOT_PERFORMED.getValue();

        if (null != tm) {
            this.simState = tm.getSimState();
        }
		// Must follow the simState read, because getAPN skips the query when no SIM is present.
		this.apn = getAPN(context, true, subId, simState);
		this.simServiceType = 7;
		// Roaming and SIM type come only from slot 0's active subscription, on SDK 22 and up with
		// phone permission, and SIM type needs SDK 28. Otherwise, or after a logged exception,
		// they keep -1 and SIM_TYPE_NOT_PERFORMED.
		if (Build.VERSION.SDK_INT > 21 ) {
			try {
				if ( TUUtilityFunctions.checkPhonePermissionAvailability(context)) {
					SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
					if (sm != null) {
						SubscriptionInfo si = SubscriptionUtils.getFirstActiveSubscription(sm);
						if (si != null) {
							this.dataRoaming = si.getDataRoaming();
                            if (Build.VERSION.SDK_INT >= 28) {
                                this.simType = (si.isEmbedded() ? SIM_TYPE.SIM_TYPE_ESIM : SIM_TYPE.SIM_TYPE_PHYSICAL).getValue();
                            }
						}
					}
				}
			} catch (Exception e) {
				TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Ex getting r_data.", e);
			}
		}
	}

    /**
     * Per-subscription path for SDK 28 and up. tm must be non-null because createForSubscriptionId
     * is called on it unconditionally. An active call with a SubscriptionInfo reads MCC and MNC
     * from that info and the carrier fields from tmSub. Otherwise createSIMInfo fills everything
     * from tmSub and replaces simState with tmSub's own reading.
     */
    @TargetApi(28)
    public TU_SIM_Config(Context context, boolean isActiveState, TelephonyManager tm, SubscriptionInfo si, int slotID, int subId, int simState, int simServiceType){
        this.slotID = slotID;
        this.subId = subId;
        this.hasReadPhonePermission = isActiveState;
        this.simState = simState;
        this.simServiceType = simServiceType;
        this.apn = getAPN(context, true, subId, simState);

        // Reads go through a per-subscription TelephonyManager, including the specific carrier id
        // and name below.
        TelephonyManager tmSub = tm.createForSubscriptionId(subId);

        if (isActiveState && null != si) {
            try {
                initializeMCCMNC(si);

                if (null != tmSub) {
                    this.serviceProvider = TUConnectionInformation.getSIMServiceProvider(tmSub);
                    this.carrierId = TUConnectionInformation.getCarrierId(tmSub, false, 28);
                    this.specificCarrierId = TUConnectionInformation.getCarrierId(tmSub, true, 29);
                    this.specificCarrierName = TUConnectionInformation.getSpecificCarrierName(tmSub);
                    this.groupIdLevel1 = TUConnectionInformation.getGroupIdLevel1(tmSub, isActiveState);
                }

                // Falls back to the subscription's display name only when the provider lookup
                // returned the error code. If tmSub was null, the field still holds the
                // not-performed code, so no fallback happens.
                if (this.serviceProvider.equals(T_StaticDefaultValues.getDefaultErrorCodeString())) {
                    this.serviceProvider = String.valueOf(si.getDisplayName());
                }

                this.dataRoaming = si.getDataRoaming();
                this.simType = (si.isEmbedded() ? SIM_TYPE.SIM_TYPE_ESIM : SIM_TYPE.SIM_TYPE_PHYSICAL).getValue();
            } catch (Exception e) {
                // Fields assigned before the exception keep their values; only mcc, mnc and
                // service provider are reset to the error code.
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error trying to retrieve SIM information from SlotID:" + slotID, e);

                this.mcc = T_StaticDefaultValues.getDefaultErrorCodeString();
                this.mnc = T_StaticDefaultValues.getDefaultErrorCodeString();
                this.serviceProvider = T_StaticDefaultValues.getDefaultErrorCodeString();
            }
        } else if (null != tmSub) {
            createSIMInfo(tmSub, isActiveState, simServiceType);
        }
    }

    /**
     * Fills every identity field from the given manager, and the third argument is stored as
     * simServiceType. Its only caller reaches it when the active flag is false or the
     * SubscriptionInfo is null. simType therefore becomes SIM_TYPE_ERROR when the flag is true,
     * which means the info was missing, and SIM_TYPE_NOT_PERFORMED otherwise.
     */
    private void createSIMInfo(TelephonyManager tm, boolean isActiveState, int simCarrierId) {
        String[] mcc_mnc = TUConnectionInformation.getSIMMCCandMNC(null, tm);
        this.mcc = TUUtilityFunctions.validateMccMncFormat(mcc_mnc[0]);
        this.mnc = TUUtilityFunctions.validateMccMncFormat(mcc_mnc[1]);
        this.serviceProvider = TUConnectionInformation.getSIMServiceProvider(tm);
        this.carrierId = TUConnectionInformation.getCarrierId(tm, false, 28);
        this.specificCarrierId = TUConnectionInformation.getCarrierId(tm, true, 29);
        this.specificCarrierName = TUConnectionInformation.getSpecificCarrierName(tm);
        this.groupIdLevel1 = TUConnectionInformation.getGroupIdLevel1(tm, isActiveState);;
        this.hasReadPhonePermission = isActiveState;
        this.simState = tm.getSimState();
        this.simServiceType = simCarrierId;
        this.simType = (isActiveState ? SIM_TYPE.SIM_TYPE_ERROR : SIM_TYPE.SIM_TYPE_NOT_PERFORMED).getValue();
    }

    //ANDROID 5.1+
	@SuppressLint({ "InlinedApi", "NewApi" })
	@TargetApi(22)
    public TU_SIM_Config(Context context, TelephonyManager tm, SubscriptionInfo si, int slotID, int subId, int simState, int simServiceType, boolean isActiveState) {
        // Per-slot path for SDK 22. simType stays SIM_TYPE_NOT_PERFORMED throughout, since nothing
        // below assigns it.
        this.slotID = slotID;
        this.hasReadPhonePermission = isActiveState;
        this.simState = simState;
        this.simServiceType = simServiceType;
        this.subId = subId;
        this.apn = getAPN(context, true, subId, simState);
        this.simType=  SIM_TYPE.SIM_TYPE_NOT_PERFORMED.getValue();

        // Group id level 1 is read only for a present SIM with the active flag; otherwise it keeps
        // the not-performed code.
        if (isSIMPresent(simState) && isActiveState) {
            this.groupIdLevel1 = getGroupIdLevel1ForSlot(tm, slotID);
        }

        if (isActiveState && null != si) {
            try {
                initializeMCCMNC(si);
                // String.valueOf turns a null display name into the text "null" rather than an
                // error code.
                this.serviceProvider = String.valueOf(si.getDisplayName());
                this.dataRoaming = si.getDataRoaming();
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error trying to retrieve SIM information from SlotID:" + slotID, e);

                this.mcc = T_StaticDefaultValues.getDefaultErrorCodeString();
                this.mnc = T_StaticDefaultValues.getDefaultErrorCodeString();
                this.serviceProvider = T_StaticDefaultValues.getDefaultErrorCodeString();
            }
        } else if (isSIMPresent(simState)){
			String[] reflectSIMVars =  getSimMccMncReflection(tm, slotID);
			this.mcc = TUUtilityFunctions.validateMccMncFormat(reflectSIMVars[0]);
			this.mnc = TUUtilityFunctions.validateMccMncFormat(reflectSIMVars[1]);
            this.serviceProvider = getSimSpReflection(tm,slotID);
        }
    }

	/**
	 * Takes the values directly: mcc and mnc pass through validateMccMncFormat, the provider is
	 * stored as given, and the APN is set to the error code rather than queried.
	 */
	public TU_SIM_Config (String serviceProvider, String mcc, String mnc, int slotID, int simState, int simServiceType){
		this.slotID = slotID;
		this.simState = simState;
		this.simServiceType = simServiceType;
		this.mcc = TUUtilityFunctions.validateMccMncFormat(mcc);
		this.mnc = TUUtilityFunctions.validateMccMncFormat(mnc);
		this.serviceProvider = serviceProvider;
		this.apn = T_StaticDefaultValues.getDefaultErrorCodeString();
	}

	/**
	 * True when the SDK level is above 29 or no SIM is present. isActiveState and subId are not
	 * consulted, and a true result makes getAPN skip the provider query.
	 */
	private boolean isSDKBelowOrSimState30(boolean isActiveState, int subId, int simState){
		return Build.VERSION.SDK_INT > 29 || !isSIMPresent(simState);
	}

	/**
	 * Builds the suffix "subId/N" for a non-negative subId with the active flag, and an empty
	 * string otherwise. Locale.ENGLISH keeps the digits ASCII in every device locale.
	 */
	private String isValid(int subId, boolean isActiveState){
		String validString = "";
		if (subId >= 0 && isActiveState) {
			validString = String.format(Locale.ENGLISH, "subId/%d", subId);
		}
		return validString;
	}

	/**
	 * Every state other than absent or unknown counts as present, including locked and not-ready
	 * states.
	 */
	@TargetApi(22)
	private boolean isSIMPresent(int simState) {
		return simState != TelephonyManager.SIM_STATE_ABSENT &&
				simState != TelephonyManager.SIM_STATE_UNKNOWN;
	}

    public int getCarrierId() {
        return carrierId;
    }

    public int getDataRoaming() {
        return dataRoaming;
    }

    public String getGroupIdLevel1() {
        return groupIdLevel1;
    }

	public String getMcc() {
		return mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public int getSimServiceType() {
		return simServiceType;
	}

	public int getSimState() {
		return simState;
	}

	public int getSimType() {
		return simType;
	}

	public int getSlotID() {
		return slotID;
	}

	public int getSpecificCarrierId() {
        return specificCarrierId;
    }

	public int getSubId() {
		return subId;
	}

    public boolean hasReadPhonePermission() {
        return hasReadPhonePermission;
    }

    /**
     * Integer codes that getSimType returns and toArrayString emits; each constant's explicit
     * number, not its ordinal, is the value that leaves the object.
     */
    public enum SIM_TYPE {
        SIM_TYPE_UNKNOWN(0),
        SIM_TYPE_NOT_PERFORMED(1),
        SIM_TYPE_ERROR(2),
        SIM_TYPE_PHYSICAL(3),
        SIM_TYPE_ESIM(4);

        private int value;

        SIM_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
