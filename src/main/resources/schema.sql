CREATE SCHEMA GORAPR;

CREATE TABLE GORAPR.TATN008_PARAMCONF (
	NB_PARAMETRO VARCHAR(100) PRIMARY KEY,
	TX_VALORPARAM VARCHAR(1000)
);

INSERT INTO GORAPR.TATN008_PARAMCONF (NB_PARAMETRO, TX_VALORPARAM) VALUES
	('mar_quartz.result.path', 'result'),
	('mar_quartz.aso.tsec.url', 'http://localhost:8090/tsec'),
	('mar_quartz.aso.sendDocumentInfo.url', 'http://localhost:8090/sendDocumentInfo'),
	('mar_quartz.aso.tsec.payload', '{"user":"mar_quartz"}'),
	('mar_quartz.result.days2delete', '7'),
	('mar_quartz.status', 'TERMINADO');
