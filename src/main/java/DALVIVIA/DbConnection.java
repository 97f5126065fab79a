package DALVIVIA;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * The database session of a bean: the connection values that Forms sets, the BLOB table, column and
 * key names, and the values that one document's store or load passes between its steps. The JDBC URL
 * is Oracle's thin URL unless the setting epc.jdbc.url gives another template with {host}, {port}
 * and {instance}.
 */
final class DbConnection {
	String host = "", port = "", instance = "";
	private String user = "", password = "";
	String blobTable = "", blobColumn = "", blobPk = "";
	String tableName = "", dataColumn = "", idColumn = "";
	String docFilePath = "", tempFilePath = "", errorMessage = "";
	int docSeq;
	Connection connection;

	void setConnectionParams(String host, String port, String sid, String user, String password) {
		this.host = host;
		this.port = port;
		this.instance = sid;
		this.user = user;
		this.password = password;
		connection = null; // the next connect() uses these values
	}

	/** Records the BLOB table's names, connects, and hands back the key value. */
	String getBlobTableColumnPk(String table, String column, String pk, String docId) {
		blobTable = tableName = table;
		blobColumn = dataColumn = column;
		blobPk = idColumn = pk;
		errorMessage = connect();
		return docId;
	}

	/** "" once connected (autocommit off: callers commit), else the database's error. */
	String connect() {
		try {
			if (connection == null || !connection.isValid(5)) {
				String url = System.getProperty("epc.jdbc.url", "jdbc:oracle:thin:@{host}:{port}:{instance}")
						.replace("{host}", host).replace("{port}", port).replace("{instance}", instance);
				connection = DriverManager.getConnection(url, user, password);
				connection.setAutoCommit(false);
			}
			return "";
		} catch (Exception e) {
			return String.valueOf(e.getMessage());
		}
	}
}
