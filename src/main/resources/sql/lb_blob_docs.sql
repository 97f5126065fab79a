-- The table and sequence that the beans store documents in and open them from (Oracle, or MariaDB
-- with sql_mode=ORACLE).
CREATE TABLE LB_BLOB_DOCS (DOC_ID NUMBER(10) PRIMARY KEY, DOC_BLOB BLOB);
CREATE SEQUENCE LB_BLOB_DOCS_SEQ START WITH 1 INCREMENT BY 1;
