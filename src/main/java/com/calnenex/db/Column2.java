/*
 * Defines the column names used as keys for SQLite rows and as column names in table schemas, plus
 * a small column descriptor that renders one column definition for a CREATE TABLE statement.
 * OsdkDatabaseHelper combines Column2 instances with TableBuilder to create the ecgRecord and
 * ecgRecordItem tables. EcgRecordDao uses the same constants as ContentValues keys and cursor
 * column names, so a name must match in both places. Several constants share one string value,
 * such as ORDER_ID and TRANSACTION_ORDER_ID ("orderId") or PATIENT_AGE and PROFILE_AGE ("age"), so
 * either constant selects the same column name.
 */
package com.calnenex.db;

public class Column2 {

	/**
	 * Autoincrement primary key of both ecgRecord and ecgRecordItem; EcgRecordDao reads it with
	 * getInt and stores it on entities as a decimal string, e.g. 7 becomes "7".
	 */
	public static final String ID = "_id";
	public static final String DEVICE_ID = "deviceId";
	/**
	 * Every record list query sorts on this column, and it is the first half of each derived
	 * recordName.
	 */
	public static final String CREATE_RECORD_TIME = "createRecordTime";// 开始记录时间createTime

	public static final String DURATION = "duration";// 总记录时间

	public static final String USER_ID = "userId";
	public static final String SIZE = "size";

	public static final String SEND_STATUS = "sendStatus";
	public static final String SEND_TIME = "sendTime";
	/**
	 * Rows are keyed by the string value "sendRepaly", not by the constant's name; changing the
	 * value would stop matching the column in databases that already exist.
	 */
	public static final String SEND_REPLY = "sendRepaly";

	public static final String FILE_UNIQUE_ID = "fileUniqueId";

	public static final String AVERAGE_HEART_RATE = "averageHeartRate";// 平均心率
	public static final String NORMAL_RANGE = "normalRange";// 正常心率
	public static final String SUSPECTED_RISK = "suspectedRisk";// 疑似风险
	public static final String UPLOAD_TIME = "uploadTime";// 上传时间
	public static final String DATA_URL = "dataUrl";// 数据链接
	/**
	 * Stored as an integer; findCompletedRecordsByUser selects rows whose value lies between 22
	 * and 40, both ends included.
	 */
	public static final String DATA_FILE_STATUS = "dataFileStatus";
	public static final String MD5 = "md5";
	public static final String SERVER_FILE_ID = "serverFileId";// 在ecgRecord表中服务器fileId
	public static final String DIAGNOSE_ID = "diagnoseId";// 在ecgRecord表中的diagnoseId
	/**
	 * Integer flag; EcgRecordDao maps 0 to notFromServer = true and any other value to false, and
	 * insertRecord always writes 1.
	 */
	public static final String IS_FROM_SERVER = "isFromServer";// 是否由服务器拉取
	public static final String PATIENT_NAME = "name";
	public static final String PATIENT_ORG_ID = "orgId";

	public static final String PATIENT_ID = "patientId";

	public static final String PATIENT_PHONE = "phone";

	public static final String PATIENT_LAST_TIME = "lastTime";

	public static final String PATIENT_MEASURE_NUMBER = "measureNumber";

	public static final String PATIENT_AVATAR_ADDRESS = "avatarAddress";

	public static final String PATIENT_AGE = "age";

	public static final String PATIENT_SEX = "sex";

	public static final String PATIENT_HEART_DISEASE = "heartDisease";

	public static final String PATIENT_HIGH_BLOOD_PRESSURE = "highBloodPressure";

	public static final String PATIENT_DIABETES = "diabetes";

	public static final String PATIENT_OTHER_INFO = "otherInfo";

	public static final String PATIENT_IS_SERVICE = "isService";

	public static final String PROFILE_PATIENT_ID = "patientId";

	public static final String PROFILE_AGE = "age";

	public static final String PROFILE_SEX = "sex";

	public static final String PROFILE_AVATAR_ADDRESS = "avatarAddress";

	public static final String PROFILE_NAME = "name";

	public static final String PROFILE_ORG_NAME = "orgName";

	public static final String PROFILE_PHONE = "phone";

	public static final String PROFILE_ADDRESS = "address";

	public static final String PROFILE_CID = "cid";
	public static final String PROFILE_EMAIL = "email";
	public static final String PROFILE_USER_ID = "userId";
	public static final String TRANSACTION_OPERATOR_ID = "operatorId";
	public static final String TRANSACTION_TIME = "transactionTime";
	public static final String TRANSACTION_ORDER_ID = "orderId";
	public static final String TRANSACTION_BILLING_ID = "billingId";
	public static final String TRANSACTION_AMOUNT = "amount";
	public static final String TRANSACTION_BALANCE = "balance";
	public static final String TRANSACTION_CERT = "transactionCert";
	public static final String TRANSACTION_MSG = "transactionMsg";
	public static final String ORDER_ID = "orderId";
	public static final String ORDER_USER_ID = "userId";
	public static final String ORDER_OPERATOR_ID = "operatorId";
	public static final String ORDER_AMOUNT = "amount";
	public static final String ORDER_BALANCE = "balance";
	public static final String ORDER_TRANSACTION_MSG = "transactionMsg";
	public static final String ORDER_TRANSACTION_TIME = "transactionTime";
	public static final String ORDER_TRANSACTION_ORG = "transactionOrg";
	public static final String ORDER_BILLING_ACCOUNT_ID = "billingAccountId";
	public static final String ORDER_BILLING_ID = "billingId";
	public static final String ORDER_LOGIN_IP = "loginIp";
	public static final String CONSULT_BILLING_ID = "billingId";
	public static final String CONSULT_COM_FILE_NAME = "comFileName";
	public static final String CONSULT_CONDITION_DESCRIPTION = "conditionDescription";
	public static final String CONSULT_DATA_FILE_ID = "dataFileId";
	public static final String CONSULT_END_TIME = "dendTime";
	public static final String CONSULT_DIAGNOSIS_COST = "diagnosisCost";
	public static final String CONSULT_DIAGNOSIS_RECORD_ID = "diagnosisRecordId";
	public static final String CONSULT_DIAGNOSIS_STATUS = "diagnosisStatus";
	public static final String CONSULT_DOCTOR_ASSIST_ID = "doctorAssistId";
	public static final String CONSULT_DOCTOR_REPLY = "doctorReply";
	public static final String CONSULT_ID = "consultId";
	public static final String CONSULT_TERMINATION_REASON = "terminationReason";
	public static final String CONSULT_START_TIME = "startTime";
	public static final String CONSULT_USER_ID = "userId";
	public static final String CONSULT_USER_NAME = "userName";
	public static final String CONSULT_DOCTOR_ID = "doctorId";
	public static final String CONSULT_DOCTOR_NAME = "doctorName";
	/**
	 * ITEM_ columns belong to ecgRecordItem: recordId holds the owning ecgRecord _id as text, and
	 * fileNum sets the ascending order in which a record's items are read.
	 */
	public static final String ITEM_RECORD_ID = "recordId";
	public static final String ITEM_FILE_NAME = "fileName";
	public static final String ITEM_FILE_NUM = "fileNum";
	public static final String ITEM_FILE_TIME = "fileTime";

	/**
	 * Column name written first in the fragment that toSql produces.
	 */
	private String name2;

	private ColumnType type;

	/**
	 * Starts as true, so toSql adds no constraint; only a false value appends " not null".
	 */
	private boolean nullable = true;

	/**
	 * This is package-private rather than private, so code in com.calnenex.db can mark a primary
	 * key without the private setter.
	 */
	boolean primaryKey = false;

	/**
	 * A new column is nullable and not a primary key until those flags are changed.
	 */
	public Column2(String name, ColumnType type) {
		this.name2 = name;
		this.type = type;
	}

	private Column2 setNullable(boolean nullable) {
		this.nullable = nullable;
		return this;
	}

	private String getName() {
		return name2;
	}

	private Column2 setPrimaryKey() {
		this.primaryKey = true;
		return this;
	}

	/**
	 * Builds "name type", then " not null", then " primary key", in that order; e.g. a
	 * non-nullable STRING column named size gives "size text not null", and a nullable INTEGER
	 * primary key named _id gives "_id integer primary key".
	 */
	public String toSql() {
		String sql = name2 + " " + type.sqlName;
		if (!nullable) {
			sql += " not null";
		}
		if (primaryKey) {
			sql += " primary key";
		}
		return sql;
	}

	/**
	 * Maps each kind to the type name written into the schema. SQLite accepts any type name;
	 * "long" matches none of its integer, text, blob or real affinity rules, so such a column gets
	 * numeric affinity.
	 */
	public enum ColumnType {
		INTEGER("integer"), STRING("text"), FLOAT("real"), LONG("long");

		private String sqlName;

		ColumnType(String sqlName) {
			this.sqlName = sqlName;
		}
	}

}
