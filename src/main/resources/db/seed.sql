-- 初始数据, sys_user 为空时写入, 密码为 SHA-256 的十六进制
INSERT INTO sys_union (id, unionname, unioncode) VALUES ('1', '校工会', 'XGH'), ('2', '机关分工会', 'JG');
INSERT INTO sys_user (id, loginname, username, password, unionid) VALUES
('1', 'admin', '管理员', SHA2('admin123', 256), '1'),
('2', 'jg', '机关分工会', SHA2('jg123456', 256), '2');
INSERT INTO sys_role (id, code, name) VALUES ('1', 'sysadmin', '系统管理员'), ('2', 'dept', '部门工会'), ('3', 'A06', '校工会审核');
INSERT INTO sys_user_role (userid, roleid) VALUES ('1', '1'), ('2', '2');
INSERT INTO sys_menu (id, name, path, icon, permission) VALUES
('1', '新建考核', '/platform/ghkh/Xjkhzb', 'ti-plus', 'ghkh.Xjkhzb'),
('2', '考核指标', '/platform/ghkh/khzb', 'ti-list', 'ghkh.khzb'),
('3', '工会自评', '/platform/ghkh/zp', 'ti-pencil', 'ghkh.zp'),
('4', '校工会审核', '/platform/ghkh/xghsh', 'ti-check-box', 'ghkh.xghsh'),
('5', '考核排名', '/platform/ghkh/khph', 'ti-bar-chart', 'ghkh.khph'),
('6', '历史数据查询', '/platform/ghkh/lssjcx', 'ti-search', 'ghkh.lssjcx');
INSERT INTO sys_role_menu (roleid, menuid) VALUES
('1', '1'), ('1', '2'), ('1', '3'), ('1', '4'), ('1', '5'), ('1', '6'),
('2', '3'), ('2', '6'), ('3', '4');
