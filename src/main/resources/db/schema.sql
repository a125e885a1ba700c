-- 没有实体类的表, 实体类的表由 Daos.createTablesInPackage 建立
CREATE TABLE IF NOT EXISTS sys_role (id VARCHAR(64) PRIMARY KEY, code VARCHAR(64), name VARCHAR(100));
CREATE TABLE IF NOT EXISTS sys_user_role (userid VARCHAR(64), roleid VARCHAR(64));
CREATE TABLE IF NOT EXISTS sys_menu (id VARCHAR(64) PRIMARY KEY, name VARCHAR(100), path VARCHAR(255), icon VARCHAR(100), permission VARCHAR(100));
CREATE TABLE IF NOT EXISTS sys_role_menu (roleid VARCHAR(64), menuid VARCHAR(64));

-- 自动计分读取的表
CREATE TABLE IF NOT EXISTS `user` (id VARCHAR(64) PRIMARY KEY, username VARCHAR(100), loginname VARCHAR(100), unionid VARCHAR(64));
CREATE TABLE IF NOT EXISTS sys_unit (id VARCHAR(64) PRIMARY KEY, unionid VARCHAR(64));
CREATE TABLE IF NOT EXISTS activity_school (id VARCHAR(64) PRIMARY KEY, name VARCHAR(255), startTime DATETIME);
CREATE TABLE IF NOT EXISTS activity_event (id VARCHAR(64) PRIMARY KEY, allName VARCHAR(255), projectType INT);
CREATE TABLE IF NOT EXISTS activity_results (id VARCHAR(64) PRIMARY KEY, activityId VARCHAR(64), eventId VARCHAR(64), unionId VARCHAR(64), ranking INT, integral DECIMAL(10,2), numberOfPeople INT);
CREATE TABLE IF NOT EXISTS jdh_jdhxx (id VARCHAR(64) PRIMARY KEY, jdhallname VARCHAR(255));
CREATE TABLE IF NOT EXISTS proposal_info (id VARCHAR(64) PRIMARY KEY, proposalCode VARCHAR(64), proposalName VARCHAR(255), createUser VARCHAR(64), createTime DATETIME, teacherMeetingId VARCHAR(64), stateCode VARCHAR(10));
CREATE TABLE IF NOT EXISTS jdh_level2 (id VARCHAR(64) PRIMARY KEY, meeting_name VARCHAR(255), meeting_time DATETIME, unit_id VARCHAR(64), session_id VARCHAR(64), founder VARCHAR(64));
CREATE TABLE IF NOT EXISTS condolence_type (id VARCHAR(64) PRIMARY KEY, name VARCHAR(100));
CREATE TABLE IF NOT EXISTS condolence (id VARCHAR(64) PRIMARY KEY, manager VARCHAR(64), be_user VARCHAR(64), type VARCHAR(64), apply_time DATETIME, state_id INT);
CREATE TABLE IF NOT EXISTS zgfw_knbf (id VARCHAR(64) PRIMARY KEY, sqr VARCHAR(64), bbzrusername VARCHAR(64), sqsj DATETIME, sq_knlx INT, zt INT);
