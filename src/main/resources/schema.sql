-- Efficiency logs written by LmsLogConsumption, and the log switch that LmsEfficiencyLogService reads.
CREATE TABLE IF NOT EXISTS lms_efficiency_log (
    log_type VARCHAR(10),
    consuming_time BIGINT,
    log_desc VARCHAR(255),
    op_user VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS lms_sys_log_switch (
    is_on VARCHAR(10)
);

INSERT INTO lms_sys_log_switch (is_on) SELECT 'true' WHERE NOT EXISTS (SELECT 1 FROM lms_sys_log_switch);
