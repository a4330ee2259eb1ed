-- Initial rows of the workflow engine's tables for MySQL/MariaDB.
-- The version of the database scripts: the engine's upgrade check (UpGradeManagerImpl) starts only
-- when it equals WFVersionConfig.getCurrentVersion().
INSERT INTO WFSystemInfo (configKey, configValue, configType, configDesc) VALUES ('DATABASE_VERSION', 'V4.8', 'SYSTEM', 'version of the database scripts');
