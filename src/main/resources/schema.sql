-- Tables and columns that the SQL of com.zw.dao.VehicleDaoImpl reads and writes.
-- flag = 1 marks a live row.
CREATE TABLE IF NOT EXISTS zw_m_config (
    id VARCHAR(64) PRIMARY KEY,
    vehicle_id VARCHAR(64),
    device_id VARCHAR(64),
    sim_card_id VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_vehicle_info (
    id VARCHAR(64) PRIMARY KEY,
    vehicle_number VARCHAR(64),
    brand VARCHAR(64),
    fuel_type VARCHAR(64),
    plate_color INT,
    vehicle_type VARCHAR(64),
    vehicle_purpose VARCHAR(64),
    province_id VARCHAR(16),
    city_id VARCHAR(16),
    chassis_number VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_people_info (
    id VARCHAR(64) PRIMARY KEY,
    people_number VARCHAR(64),
    identity VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_thing_info (
    id VARCHAR(64) PRIMARY KEY,
    thing_number VARCHAR(64),
    label VARCHAR(64),
    model VARCHAR(64),
    material VARCHAR(64),
    weight VARCHAR(32),
    spec VARCHAR(64),
    product_date VARCHAR(32),
    type VARCHAR(32),
    group_id VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_device_info (
    id VARCHAR(64) PRIMARY KEY,
    device_number VARCHAR(64),
    device_type VARCHAR(16),
    install_company VARCHAR(128),
    install_time DATETIME,
    contacts VARCHAR(64),
    telephone VARCHAR(32),
    compliance_requirements INT,
    manufacturer_id VARCHAR(64),
    device_modelNumber VARCHAR(64),
    terminal_type_id VARCHAR(64),
    audio_code VARCHAR(16),
    video_code VARCHAR(16),
    audio_sampling VARCHAR(16),
    audio_sampling_bit VARCHAR(16),
    audio_fps_len VARCHAR(16),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_sim_card_info (
    id VARCHAR(64) PRIMARY KEY,
    simcard_number VARCHAR(32),
    fake_ip VARCHAR(32),
    auth_code VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_terminal_type (
    id VARCHAR(64) PRIMARY KEY,
    terminal_manufacturer VARCHAR(64),
    terminal_type VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_vehicle_type (
    id VARCHAR(64) PRIMARY KEY,
    vehicle_type VARCHAR(64),
    code_num VARCHAR(16),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_vehicle_purpose (
    id VARCHAR(64) PRIMARY KEY,
    code_num VARCHAR(16),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_config_professionals (
    config_id VARCHAR(64),
    professionals_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS zw_m_professionals_info (
    id VARCHAR(64) PRIMARY KEY,
    name VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_assignment (
    id VARCHAR(64) PRIMARY KEY,
    name VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_assignment_vehicle (
    vehicle_id VARCHAR(64),
    assignment_id VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_c_vehicle_group (
    vehicle_id VARCHAR(64),
    group_id VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_c_people_group (
    people_id VARCHAR(64),
    group_id VARCHAR(64),
    flag INT DEFAULT 1
);
ALTER TABLE zw_c_people_group ADD COLUMN IF NOT EXISTS flag INT DEFAULT 1;
CREATE TABLE IF NOT EXISTS zw_m_oil_subsidy_vehicle_info (
    match_vehicle_id VARCHAR(64),
    line_id VARCHAR(64),
    vehicle_code VARCHAR(64),
    org_code VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_oil_subsidy_line_info (
    id VARCHAR(64) PRIMARY KEY,
    identify VARCHAR(64),
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_c_dictionary (
    code VARCHAR(32),
    type VARCHAR(32),
    value VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS zw_m_unknow_device (
    id VARCHAR(64) PRIMARY KEY,
    manufacturer_id VARCHAR(64),
    device_modelNumber VARCHAR(64),
    unique_number VARCHAR(64),
    device_id VARCHAR(64),
    sim_number VARCHAR(32),
    brand VARCHAR(64),
    device_type VARCHAR(16),
    fake_ip VARCHAR(32),
    create_data_time DATETIME,
    update_data_time DATETIME,
    flag INT DEFAULT 1,
    province_id VARCHAR(16),
    city_id VARCHAR(16),
    plate_color VARCHAR(16)
);
CREATE TABLE IF NOT EXISTS zw_m_third_platform (
    id VARCHAR(64) PRIMARY KEY,
    platform_ip VARCHAR(64),
    platform_port INT,
    description VARCHAR(128),
    status INT DEFAULT 1,
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_third_platform_config (
    config_id VARCHAR(64),
    third_platform_id VARCHAR(64),
    create_data_time DATETIME,
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_access_platform (
    id VARCHAR(64) PRIMARY KEY,
    platform_name VARCHAR(64),
    ip VARCHAR(64),
    type INT,
    status INT DEFAULT 1
);
-- 809 superior platforms and the terminals forwarded to each (T809Manager.initT809Data).
-- status 1: service started (data is forwarded); invalid_filter 1: locations failing the 809 check are held back.
CREATE TABLE IF NOT EXISTS zw_m_t809_platform (
    id VARCHAR(64) PRIMARY KEY,
    protocol_type INT,
    status INT DEFAULT 0,
    invalid_filter INT DEFAULT 0,
    flag INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS zw_m_t809_platform_config (
    config_id VARCHAR(64),
    t809_platform_id VARCHAR(64),
    flag INT DEFAULT 1
);
