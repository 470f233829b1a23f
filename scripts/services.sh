#!/usr/bin/env bash
# Starts, on loopback, the services the program needs: MariaDB (database zw with its schema),
# Redis with a password behind a Redis Sentinel (master "mymaster") and a one-node Kafka broker
# in KRaft mode an FTP server (809 resource downloads)
# and an SMTP server (alert mails). Safe to run again: what is already up is left alone.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
STATE=${ZW_STATE_DIR:-/var/tmp/zw-services}
mkdir -p "$STATE"

need() { command -v "$1" >/dev/null 2>&1; }
if ! need mariadb || ! need redis-server || ! need java || ! need mvn; then
    apt-get update -qq && apt-get install -y -qq mariadb-server redis-server default-jdk-headless maven >/dev/null
fi

wait_port() { for _ in $(seq 1 "${2:-60}"); do (echo >/dev/tcp/127.0.0.1/"$1") 2>/dev/null && return 0; sleep 1; done; echo "port $1 did not open" >&2; return 1; }

# MariaDB
if ! (echo >/dev/tcp/127.0.0.1/3306) 2>/dev/null; then
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
    wait_port 3306
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS zw DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'zw'@'127.0.0.1' IDENTIFIED BY 'zw';
CREATE USER IF NOT EXISTS 'zw'@'localhost' IDENTIFIED BY 'zw';
GRANT ALL ON zw.* TO 'zw'@'127.0.0.1';
GRANT ALL ON zw.* TO 'zw'@'localhost';
SQL
mariadb -uroot zw < "$ROOT/src/main/resources/schema.sql"

# Redis (password localpass) on 6380 and a Sentinel on 26379 watching it as "mymaster"
if ! (echo >/dev/tcp/127.0.0.1/6380) 2>/dev/null; then
    redis-server --daemonize yes --bind 127.0.0.1 --port 6380 --requirepass localpass --masterauth localpass \
        --save "" --appendonly no --dir "$STATE" --logfile "$STATE/redis.log"
    wait_port 6380
fi
if ! (echo >/dev/tcp/127.0.0.1/26379) 2>/dev/null; then
    cat > "$STATE/sentinel.conf" <<CONF
port 26379
bind 127.0.0.1
daemonize yes
logfile $STATE/sentinel.log
dir $STATE
sentinel monitor mymaster 127.0.0.1 6380 1
sentinel auth-pass mymaster localpass
CONF
    redis-server "$STATE/sentinel.conf" --sentinel
    wait_port 26379
fi

# Kafka (KRaft, one node) on 9092
if ! (echo >/dev/tcp/127.0.0.1/9092) 2>/dev/null; then
    LIB="$STATE/kafka-libs"
    if [ ! -f "$LIB/.done" ]; then
        mvn -q -B -f "$ROOT/scripts/kafka/pom.xml" dependency:copy-dependencies -DoutputDirectory="$LIB"
        touch "$LIB/.done"
    fi
    cat > "$STATE/kafka.properties" <<CONF
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@127.0.0.1:9093
listeners=PLAINTEXT://127.0.0.1:9092,CONTROLLER://127.0.0.1:9093
advertised.listeners=PLAINTEXT://127.0.0.1:9092
controller.listener.names=CONTROLLER
listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT
log.dirs=$STATE/kafka-data
num.partitions=1
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
auto.create.topics.enable=true
CONF
    cat > "$STATE/log4j.properties" <<CONF
log4j.rootLogger=WARN, file
log4j.appender.file=org.apache.log4j.FileAppender
log4j.appender.file.File=$STATE/kafka.log
log4j.appender.file.layout=org.apache.log4j.PatternLayout
log4j.appender.file.layout.ConversionPattern=[%d] %p %m (%c)%n
CONF
    JOPTS="-Xmx512m -Dlog4j.configuration=file:$STATE/log4j.properties"
    if [ ! -f "$STATE/kafka-data/meta.properties" ]; then
        java $JOPTS -cp "$LIB/*" kafka.tools.StorageTool format -t "$(java -cp "$LIB/*" kafka.tools.StorageTool random-uuid)" \
            -c "$STATE/kafka.properties" >/dev/null 2>&1
    fi
    nohup java $JOPTS -cp "$LIB/*" kafka.Kafka "$STATE/kafka.properties" > "$STATE/kafka.out" 2>&1 &
    wait_port 9092 120
fi
# FTP server for 809 video downloads (settings ftp.*): vsftpd on 127.0.0.1:2121, user zwftp/zwftp
command -v vsftpd >/dev/null 2>&1 || { apt-get update -qq && apt-get install -y -qq vsftpd >/dev/null; }
if ! (echo >/dev/tcp/127.0.0.1/2121) 2>/dev/null; then
    id zwftp >/dev/null 2>&1 || useradd -M -d "$STATE/ftp" -s /bin/sh zwftp
    echo zwftp:zwftp | chpasswd
    mkdir -p "$STATE/ftp/upload" /var/run/vsftpd/empty; chown zwftp "$STATE/ftp/upload"
    cat > "$STATE/vsftpd.conf" <<CONF
listen=YES
listen_ipv6=NO
listen_address=127.0.0.1
listen_port=2121
background=YES
anonymous_enable=NO
local_enable=YES
write_enable=YES
local_umask=022
local_root=$STATE/ftp
chroot_local_user=YES
allow_writeable_chroot=YES
pasv_enable=YES
pasv_address=127.0.0.1
pasv_min_port=30000
pasv_max_port=30100
seccomp_sandbox=NO
pam_service_name=vsftpd
secure_chroot_dir=/var/run/vsftpd/empty
vsftpd_log_file=$STATE/vsftpd.log
CONF
    vsftpd "$STATE/vsftpd.conf"; wait_port 2121
fi
# SMTP server for the Kafka backlog alert mail (settings email.host/email.port): aiosmtpd on 127.0.0.1:2525,
# each mail printed to $STATE/smtp.log
[ -d /usr/lib/python3/dist-packages/aiosmtpd ] || { apt-get update -qq && apt-get install -y -qq python3-aiosmtpd >/dev/null; }
if ! (echo >/dev/tcp/127.0.0.1/2525) 2>/dev/null; then
    nohup /usr/bin/python3 -m aiosmtpd -n -l 127.0.0.1:2525 > "$STATE/smtp.log" 2>&1 &
    wait_port 2525
fi
echo "services up: MariaDB 3306 (zw), Redis 6380 + Sentinel 26379 (mymaster), Kafka 9092, FTP 2121, SMTP 2525"
